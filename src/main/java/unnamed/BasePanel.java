package unnamed;

import javax.swing.JPanel;

/**
 * The installer's panels.
 */
public class BasePanel extends JPanel
{
}
