/*
 * Runs the install wizard in one frame. open builds a panel list from the actions, wires the Next
 * button and the window close, shows the frame and displays the first panel. Each call to next
 * advances an index and swaps the panel into the frame's holder, calling the panel's prepare,
 * setup, title and displayed hooks around the swap. Past the last panel it exits the installer
 * with code 0. Closing the window marks the install cancelled and exits with 1000.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.installpanels.LicenseAgrActionPanel;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.util.IAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.BidiButtonProvider;

/**
 * The install wizard: one window that shows the panels of the installer's panel actions in turn.
 * Next on the last panel ends the installer; closing the window cancels it.
 */
public class AAMgr
{
    private static AAMgr instance = null;
    private final Installer installer;
    private final AAFrame frame = new AAFrame();
    private final List<ZGInstallPanelProxy> panels = new ArrayList<ZGInstallPanelProxy>();
    /**
     * Starts at -1 so that the first call to next moves to panel 0.
     */
    private int current = -1;

    private AAMgr(Installer installer)
    {
        this.installer = installer;
    }

    /**
     * The wizard, or null until it was opened.
     */
    public static AAMgr getInstance()
    {
        return instance;
    }

    /**
     * Opens the wizard on the event dispatch thread with a panel for each licence or message
     * action.
     */
    public static AAMgr open(Installer installer, List<? extends Action> actions)
    {
        // Each call to open replaces the shared instance that getInstance returns.
        instance = new AAMgr(installer);
        for (Action action : actions)
        {
            // DisplayScrollingMessage extends LicenseAgrAction, so this test also catches message
            // actions; any other action gets no panel.
            if (action instanceof LicenseAgrAction)
            {
                instance.panels.add(new LicenseAgrActionPanel((LicenseAgrAction) action));
            }
        }
        instance.frame.getNavigationPanel().getNextButton().addActionListener(e -> instance.next());
        instance.frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // The cancel flag is set before exit, because exit ends the VM and nothing after
                // it runs.
                IAStatusLog.getInstance().setInstallWasCancelled(true);
                installer.exit(1000);
            }
        });
        instance.frame.setVisible(true);
        // Shows panel 0. With no panels, the index goes from -1 to 0, and 0 >= 0 exits with code 0
        // at once.
        instance.next();
        return instance;
    }

    public Installer getInstaller()
    {
        return installer;
    }

    public AAFrame getAAFrame()
    {
        return frame;
    }

    private void next()
    {
        // With two panels, successive calls move current to 0, then 1, and the third call reaches
        // 2 and ends the installer.
        if (++current >= panels.size())
        {
            installer.exit(0);
            return;
        }
        ZGInstallPanelProxy panel = panels.get(current);
        panel.preparePanelProxy();
        // No custom code proxy is passed, and the returned boolean is not checked.
        panel.setupUIProxy(null);
        // Clearing first leaves the holder with only the new panel instead of stacking panels in
        // its CENTER.
        frame.panelHolder.removeAll();
        frame.panelHolder.add(panel.getPanel(), BorderLayout.CENTER);
        frame.setTitle(panel.getTitleProxy());
        // Only panels that implement BidiButtonProvider get their buttons turned to the locale's
        // orientation.
        if (panel instanceof BidiButtonProvider)
        {
            List<Component> buttons = new ArrayList<Component>();
            ((BidiButtonProvider) panel).provideBidiButtons(buttons);
            for (Component button : buttons)
            {
                BidiUtilFactory.getInstance().applyComponentOrientation(button);
            }
        }
        // The holder is already visible, so it must be laid out and repainted again after its
        // child changes.
        frame.panelHolder.revalidate();
        frame.panelHolder.repaint();
        // Called last, once the panel is in place and the title is set.
        panel.panelIsDisplayedProxy();
    }

    public static class AAFrame extends JFrame
    {
        private final JPanel panelHolder = new JPanel(new BorderLayout());
        private final NavigationPanel navigationPanel = new NavigationPanel();

        AAFrame()
        {
            // Closing is left to the window listener added in open, which ends the installer
            // rather than hiding the frame.
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            panelHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            getContentPane().add(panelHolder, BorderLayout.CENTER);
            getContentPane().add(navigationPanel, BorderLayout.SOUTH);
            setSize(620, 460);
            setLocationRelativeTo(null);
        }

        public NavigationPanel getNavigationPanel()
        {
            return navigationPanel;
        }
    }

    public static class NavigationPanel extends JPanel
    {
        private final JButton nextButton = new JButton(IAResourceBundle.getValue("AAMgr.next"));

        NavigationPanel()
        {
            super(new FlowLayout(FlowLayout.TRAILING));
            add(nextButton);
        }

        public JButton getNextButton()
        {
            return nextButton;
        }
    }
}
