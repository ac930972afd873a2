package unnamed;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

/**
 * Buttons of which one at a time is selected.
 */
public class InstallButtonGroup extends ButtonGroup
{
    public void addButton(AbstractButton button)
    {
        add(button);
    }
}
