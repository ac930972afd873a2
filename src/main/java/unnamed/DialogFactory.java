/*
 * Builds an iStandardDialog with the look and feel's option-pane warning icon; only its default
 * button shows.
 */
package unnamed;

import com.zerog.ui.gui.iStandardDialog;

import java.awt.Frame;

import javax.swing.UIManager;

public class DialogFactory
{
    public static iStandardDialog createWarningDialog(Frame owner, String title, String label, String message)
    {
        return new iStandardDialog(owner, title, label, message, UIManager.getIcon("OptionPane.warningIcon"));
    }
}
