/*
 * Process-wide registry of open dialogs, reached through the single instance. Dialogs register
 * with addDialog and leave with removeDialog. Each removal checks whether the first dialog waiting
 * in pendingDialogs can now be shown.
 */
package unnamed;

import java.util.Vector;

import javax.swing.JDialog;

public final class DialogQueue
{
    private static final DialogQueue instance;
    private Vector openDialogs = new Vector();
    private Vector pendingDialogs = new Vector();

    static {
        instance = new DialogQueue();
    }

    public static DialogQueue getInstance() {
        return DialogQueue.instance;
    }

    public void addDialog(final BaseDialog dialog) {
        this.addToOpen(dialog);
    }

    public void addDialog(final PopupDialog dialog) {
        this.addToOpen(dialog);
    }

    private void addToOpen(final JDialog e) {
        // Duplicate adds are ignored, so one removal always clears a dialog from the open list.
        if (!this.openDialogs.contains(e)) {
            this.openDialogs.addElement(e);
        }
    }

    public void removeDialog(final BaseDialog dialog) {
        this.removeFromOpen(dialog);
    }

    public void removeDialog(final PopupDialog dialog) {
        this.removeFromOpen(dialog);
    }

    private void removeFromOpen(final JDialog o) {
        this.openDialogs.removeElement(o);
        this.showNextPending();
    }

    private void showNextPending() {
        // A pending dialog is shown only when no registered dialog remains open. It is taken off
        // the pending list, brought to the front and shown.
        if (this.openDialogs.isEmpty() && this.pendingDialogs.size() > 0) {
            final JDialog dialog = (JDialog)this.pendingDialogs.firstElement();
            this.pendingDialogs.removeElement(dialog);
            dialog.toFront();
            dialog.show();
        }
    }
}
