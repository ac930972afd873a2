package unnamed;

import javax.swing.JButton;

/**
 * A button among a dialog's options.
 */
public class OptionButton extends JButton
{
    public OptionButton(String label)
    {
        super(label);
    }
}
