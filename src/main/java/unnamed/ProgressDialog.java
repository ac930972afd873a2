package unnamed;

import java.awt.Frame;

/**
 * A dialog that shows the progress of a long task.
 */
public class ProgressDialog extends PopupDialog
{
    public ProgressDialog(Frame owner, String title)
    {
        super(owner, title);
    }
}
