/*
 * Radio button made non-opaque so that its parent's background shows through.
 */
package unnamed;

import javax.swing.JRadioButton;

public class InstallRadioButton extends JRadioButton
{
    public InstallRadioButton(String label)
    {
        super(label);
        setOpaque(false);
    }
}
