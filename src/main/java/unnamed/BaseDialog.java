package unnamed;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The installer's dialogs. While shown, a dialog is recorded in the DialogQueue; hiding or
 * disposing it takes it out. The dialog's own window listener, the only one it adds, takes it out
 * when the window is closed.
 */
public class BaseDialog extends JDialog
{
    public BaseDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e)
            {
                DialogQueue.getInstance().removeDialog(BaseDialog.this);
            }
        });
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Recorded before showing, since a modal dialog returns only once it is hidden again.
        if (visible)
        {
            DialogQueue.getInstance().addDialog(this);
        } else
        {
            DialogQueue.getInstance().removeDialog(this);
        }
        super.setVisible(visible);
    }
}
