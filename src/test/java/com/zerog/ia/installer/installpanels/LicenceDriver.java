/*
 * Every read or click of the Swing UI runs on the event thread: through
 * LicenseAgrActionPanelTest.on when a value or a finished step is needed, and through invokeLater
 * when a click may open a modal dialog and block. The panel object is reached as the item listener
 * of the first visible toggle button. The finally block keeps the JVM up 15 seconds, then exits
 * 99, so any other exit code came from the installer.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.LifeCycleManager;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import unnamed.ScrollingTextComponent;

/**
 * Starts the installer with args[1..], prints the licence panel's tooltips, orientation and the
 * accept radio's gap to the panel's right edge, then does args[0]: next, quit or close. With
 * message, it first prints the message panel's title, prompt, text, toggle button count and Next's
 * state, goes on with Next, and then does next.
 */
public class LicenceDriver
{
    static LicenseAgrActionPanel p;

    public static void main(String[] args) throws Exception
    {
        try
        {
            LifeCycleManager.main(Arrays.copyOfRange(args, 1, args.length));
            // An empty task waited for on the event thread, so events queued during the start have
            // run first.
            SwingUtilities.invokeAndWait(() -> {});
            AAMgr.AAFrame f = LicenseAgrActionPanelTest.on(() -> AAMgr.getInstance().getAAFrame());
            if (args[0].equals("message"))
            {
                LicenseAgrActionPanelTest.on(() -> {
                    System.out.println(f.getTitle() + "|" + LicenseAgrActionPanelTest.all(f, JLabel.class).get(0).getText() + "|"
                            + LicenseAgrActionPanelTest.all(f, ScrollingTextComponent.class).get(0).getText() + "|"
                            + LicenseAgrActionPanelTest.all(f, JToggleButton.class).size() + " "
                            + f.getNavigationPanel().getNextButton().isEnabled());
                    f.getNavigationPanel().getNextButton().doClick();
                    return null;
                });
                // After Next leaves the message panel, the licence panel comes up and is handled
                // as in the next case.
                args[0] = "next";
            }
            LicenseAgrActionPanelTest.on(() -> {
                p = (LicenseAgrActionPanel) LicenseAgrActionPanelTest.all(f, JToggleButton.class).get(0)
                        .getItemListeners()[0];
                // The radio's bounds in the panel's coordinates; the printed number is the space
                // left to the panel's right edge, 0 when the radio sits flush there.
                Rectangle r = SwingUtilities.convertRectangle(p.acceptRadio.getParent(), p.acceptRadio.getBounds(), p.getPanel());
                System.out.println(p.stepPrompt.getToolTipText() + " " + p.acceptCheckBox.getToolTipText() + " "
                        + p.licenseText.getToolTipText() + " " + p.acceptRadio.getComponentOrientation().isLeftToRight()
                        + " " + (p.getPanel().getWidth() - r.x - r.width));
                return null;
            });
            SwingUtilities.invokeLater(() -> {
                if (args[0].equals("close"))
                {
                    f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
                    return;
                }
                // Outside close, accept is clicked first, then Next or the decline radio;
                // declining after accepting brings up the warning.
                p.acceptRadio.doClick();
                (args[0].equals("next") ? f.getNavigationPanel().getNextButton() : p.declineRadio).doClick();
            });
            if (args[0].equals("quit"))
            {
                for (int i = 0; i < 200 && !LicenseAgrActionPanelTest.on(() -> p.warningDialog != null && p.warningDialog.isShowing()); i++)
                {
                    Thread.sleep(50);
                }
                // Clicks the second button beside the warning's default button, its cancel button.
                SwingUtilities.invokeLater(
                        () -> ((JButton) p.warningDialog.getRootPane().getDefaultButton().getParent().getComponent(1)).doClick());
            }
        } finally
        {
            Thread.sleep(15000);
            System.exit(99);
        }
    }
}
