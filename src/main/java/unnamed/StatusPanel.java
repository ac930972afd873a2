package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * A panel with one line of status text.
 */
public class StatusPanel extends BasePanel
{
    public StatusPanel()
    {
        this("");
    }

    public StatusPanel(String status)
    {
        setLayout(new BorderLayout());
        add(new JLabel(status), BorderLayout.CENTER);
    }
}
