/*
 * Tests the licence agreement panel two ways. In-process tests build an Installer from license.*
 * properties, open it with AAMgr and inspect or click the panel's controls, running every Swing
 * call on the event thread through on; open disposes any earlier frame first. The last four tests
 * run LicenceDriver in a child JVM with a project.properties in a temporary folder and check its
 * printed lines and exit code. all, on and waitFor are shared with LicenceDriver.
 */
package com.zerog.ia.installer.installpanels;

import static org.junit.jupiter.api.Assertions.*;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.util.IAResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.ChildJvm;
import unnamed.LocaleInfo;
import unnamed.ScrollingTextArea;
import unnamed.ScrollingTextComponent;
import unnamed.ScrollingTextPane;

class LicenseAgrActionPanelTest
{
    private AAMgr.AAFrame frame;
    private LicenseAgrActionPanel p;

    /**
     * Depth-first list of the visible components of type k; children of an invisible container are
     * still searched.
     */
    static <T> List<T> all(Container c, Class<T> k)
    {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents())
        {
            if (k.isInstance(child) && child.isVisible())
            {
                found.add(k.cast(child));
            }
            if (child instanceof Container)
            {
                found.addAll(all((Container) child, k));
            }
        }
        return found;
    }

    /**
     * Runs c on the event thread, waits for it and returns its value; an exception thrown in c
     * comes back wrapped in an ExecutionException.
     */
    static <T> T on(Callable<T> c) throws Exception
    {
        FutureTask<T> f = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(f);
        return f.get();
    }

    /**
     * Polls c on the event thread every 50 ms and fails after 200 tries, about 10 seconds.
     */
    static void waitFor(Callable<Boolean> c) throws Exception
    {
        for (int i = 0; !on(c); i++)
        {
            assertTrue(i < 200, "timed out");
            Thread.sleep(50);
        }
    }

    private void open(String... kv) throws Exception
    {
        close();
        LocaleInfo.setCurrent(LocaleInfo.forLocale(Locale.ENGLISH));
        Properties s = new Properties();
        s.setProperty("license.title", "T");
        s.setProperty("license.prompt", "P");
        // & marks the mnemonic letter and is removed from the shown text.
        s.setProperty("license.yes", "I &accept");
        s.setProperty("license.no", "I do &NOT accept");
        for (int i = 0; i < kv.length; i += 2)
        {
            // Extra arguments are name, value pairs, each name prefixed with license.
            s.setProperty("license." + kv[i], kv[i + 1]);
        }
        Installer in = new Installer(s);
        // Queued rather than waited for; the on call below runs after it and so finds the frame.
        SwingUtilities.invokeLater(() -> AAMgr.open(in, in.getActions()));
        frame = on(() -> AAMgr.getInstance().getAAFrame());
        p = (LicenseAgrActionPanel) on(() -> all(frame, JToggleButton.class)).get(0).getItemListeners()[0];
    }

    @AfterEach
    void close() throws Exception
    {
        if (frame != null)
        {
            on(() -> { frame.dispose(); frame = null; return null; });
        }
    }

    private boolean next() throws Exception
    {
        return on(() -> frame.getNavigationPanel().getNextButton().isEnabled());
    }

    private void click(AbstractButton b) throws Exception
    {
        // The click is queued, then an empty task is waited for; if the click opens a modal
        // dialog, the dialog's event loop runs that task, so the call returns with the dialog up.
        SwingUtilities.invokeLater(b::doClick);
        on(() -> null);
    }

    private iStandardDialog warning() throws Exception
    {
        return on(() -> {
            for (Window w : Window.getWindows())
            {
                // The first showing iStandardDialog, or null when none is up.
                if (w instanceof iStandardDialog && w.isShowing())
                {
                    return (iStandardDialog) w;
                }
            }
            return null;
        });
    }

    private String text() throws Exception
    {
        return on(() -> all(frame, ScrollingTextComponent.class).get(0).getText());
    }

    @Test
    void showsTitlePromptAndLicence() throws Exception
    {
        open("file", "lic/s.txt");
        assertEquals("T", frame.getTitle());
        assertEquals("P", on(() -> all(frame, JLabel.class).get(0).getText()));
        assertEquals("Short licence.\n", text());
        // A .txt licence is shown in a plain ScrollingTextArea.
        assertEquals(1, on(() -> all(frame, ScrollingTextArea.class).size()));
        open("file", "lic/h.html");
        // The HTML page loads asynchronously, so its text is polled for.
        waitFor(() -> all(frame, ScrollingTextPane.class).get(0).getText().contains("<b>Bold</b>"));
        for (String f : new String[] { "lic/no.txt", "lic/no.html" })
        {
            // A missing file of either kind shows the noFileSelected message in place of a
            // licence.
            open("file", f);
            assertTrue(text().contains(IAResourceBundle.getValue("LicenseAgrUI.noFileSelected")));
        }
    }

    @Test
    void nextFollowsAcceptInBothLayouts() throws Exception
    {
        open("includeDoNotAccept", "true");
        assertEquals(List.of(p.acceptRadio, p.declineRadio), on(() -> all(frame, JToggleButton.class)));
        assertEquals("I accept", p.acceptRadio.getText());
        assertEquals("I do NOT accept", p.declineRadio.getText());
        // The letter after & becomes the mnemonic as its upper-case key code: a gives A.
        assertEquals('A', p.acceptRadio.getMnemonic());
        assertEquals('N', p.declineRadio.getMnemonic());
        assertFalse(next());
        click(p.acceptRadio);
        assertTrue(next());
        // Without includeDoNotAccept only the accept check box is shown.
        open();
        assertEquals(List.of(p.acceptCheckBox), on(() -> all(frame, JToggleButton.class)));
        assertFalse(next());
        click(p.acceptCheckBox);
        assertTrue(next());
        for (String d : new String[] { "true", "false" })
        {
            // agreeByDefault preselects accept in both layouts, so Next starts enabled.
            open("includeDoNotAccept", d, "agreeByDefault", "true");
            assertTrue(next() && (p.acceptRadio.isSelected() || p.acceptCheckBox.isSelected()));
        }
    }

    @Test
    void forceScrollEnablesAcceptAtTheEnd() throws Exception
    {
        open("includeDoNotAccept", "true", "forceScroll", "true", "file", "lic/l.txt");
        JScrollBar sb = p.licenseText.getVerticalScrollBar();
        // Waits until the long licence overflows the view by more than 50 units, so that position
        // 1 is short of the end.
        waitFor(() -> sb.isShowing() && sb.getMaximum() > sb.getVisibleAmount() + 50);
        assertFalse(p.acceptRadio.isEnabled());
        on(() -> { sb.setValue(1); return null; });
        assertFalse(p.acceptRadio.isEnabled());
        // The end is the maximum minus the visible amount; only there does accept become enabled.
        on(() -> { sb.setValue(sb.getMaximum() - sb.getVisibleAmount()); return null; });
        assertTrue(p.acceptRadio.isEnabled());
        // A short licence needs no scrolling, so the check box enables without it.
        open("forceScroll", "true", "file", "lic/s.txt");
        waitFor(() -> p.acceptCheckBox.isEnabled());
    }

    @Test
    void warningOnDeclineNotOnAccept() throws Exception
    {
        open("includeDoNotAccept", "true");
        click(p.acceptRadio);
        assertNull(warning());
        click(p.declineRadio);
        iStandardDialog w = warning();
        assertEquals(IAResourceBundle.getValue("LicenseAgrUI.dialog.title"), w.getTitle());
        assertEquals(IAResourceBundle.getValue("LicenseAgrUI.dialog.warnLbl"), on(() -> all(w, JLabel.class).get(0).getText()));
        assertEquals(IAResourceBundle.getValue("LicenseAgrUI.dialog.warnStr"), on(() -> all(w, JTextArea.class).get(0).getText()));
        JButton d = w.getRootPane().getDefaultButton();
        assertEquals(IAResourceBundle.getValue("LicenseAgrUI.dialog.okButton"), d.getText());
        assertEquals(IAResourceBundle.getValue("LicenseAgrUI.dialog.cancelButton"), ((JButton) d.getParent().getComponent(1)).getText());
        // OK on the warning closes it and keeps the decline: the frame stays up and Next stays
        // disabled.
        click(d);
        assertNull(warning());
        assertTrue(frame.isShowing() && p.declineRadio.isSelected() && !next());
        open();
        click(p.acceptCheckBox);
        assertNull(warning());
        // Unchecking the check box also warns; OK leaves it unchecked.
        click(p.acceptCheckBox);
        click(warning().getRootPane().getDefaultButton());
        assertFalse(p.acceptCheckBox.isSelected());
    }

    // dir is first on the class path, so a project.properties in it is the installer's project
    private static ChildJvm run(File dir, String... args) throws Exception
    {
        return ChildJvm.run(dir, "", true, List.of("-cp", dir + File.pathSeparator + ChildJvm.classPath()),
                LicenceDriver.class.getName(), args);
    }

    @Test
    void projectMessageShowsWithoutAcceptControlsBeforeTheLicence() throws Exception
    {
        File dir = Files.createTempDirectory("msg").toFile();
        // The project puts a message panel before the licence; its file is the same short text.
        Files.writeString(new File(dir, "project.properties").toPath(), "message.title=M\nmessage.prompt=Read me\n"
                + "message.file=lic/s.txt\nlicense.includeDoNotAccept=true\nlicense.file=license.txt\n");
        ChildJvm c = run(dir, "message");
        assertEquals(0, c.exitCode, c.err);
        // Title, prompt and text of the message panel, no toggle buttons, and Next enabled.
        assertTrue(c.out.startsWith("M|Read me|Short licence.\n|0 true\n"), c.out);
    }

    @Test
    void nextWritesResponseAndExits0WithTooltips() throws Exception
    {
        File dir = Files.createTempDirectory("lic").toFile();
        // -Diashowtooltip=true makes each tooltip the component ID; -r names the response file
        // written on exit.
        ChildJvm c = run(dir, "next", "-Diashowtooltip=true", "-r", "r.properties");
        assertEquals(0, c.exitCode, c.err);
        // Tooltips of the prompt, check box and licence text, then the left-to-right flag.
        assertTrue(c.out.contains("LBL_1 CHKBX_1 LBL_2 true"), c.out);
        String r = Files.readString(new File(dir, "r.properties").toPath());
        assertTrue(r.contains("INSTALLER_UI=GUI") && r.contains("iashowtooltip=true"), r);
    }

    @Test
    void closeExits1000WithoutTooltips() throws Exception
    {
        ChildJvm c = run(Files.createTempDirectory("lic").toFile(), "close");
        assertEquals(ChildJvm.status(1000), c.exitCode, c.err);
        // Without the property every tooltip is null.
        assertTrue(c.out.contains("null null null true"), c.out);
    }

    @Test
    void hebrewLaysOutRightToLeftAndQuitExits1000() throws Exception
    {
        ChildJvm c = run(Files.createTempDirectory("lic").toFile(), "quit", "-l", "he");
        assertEquals(ChildJvm.status(1000), c.exitCode, c.err);
        // Hebrew flips the layout, and the radio sits flush with the right edge, a gap of 0.
        assertTrue(c.out.contains(" false 0\n"), c.out);
    }
}
