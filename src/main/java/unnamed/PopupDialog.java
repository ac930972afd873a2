package unnamed;

import java.awt.Frame;

/**
 * A dialog that does not block its owner.
 */
public class PopupDialog extends BaseDialog
{
    public PopupDialog(Frame owner, String title)
    {
        super(owner, title, false);
    }
}
