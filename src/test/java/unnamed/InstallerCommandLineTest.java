/*
 * Checks how the installer reads its command line, in two ways. Most tests start it in a child JVM
 * with empty input and no display, then check its exit status, its printed messages and the
 * response file written for -r. The rest call the static InstallerModeController methods in this
 * JVM, and reset afterwards restores that shared static state so tests do not leak into each
 * other.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.InstallerModeController.*;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.BidiUtilFactory;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.ZGSys;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.ChildJvm;

class InstallerCommandLineTest
{
    @TempDir
    File dir;

    private static ChildJvm run(File wd, List<String> jvm, String... args) throws Exception
    {
        return ChildJvm.run(wd, "", false, jvm, LifeCycleManager.class.getName(), args);
    }

    private static ChildJvm run(File wd, String... args) throws Exception
    {
        return run(wd, List.of(), args);
    }

    /**
     * Loads a response or properties file written by the child installer.
     */
    private static Properties props(File f) throws Exception
    {
        Properties p = new Properties();
        try (FileReader r = new FileReader(f))
        {
            p.load(r);
        }
        return p;
    }

    /**
     * Creates missing parent directories before writing, and returns the file for chaining.
     */
    private static File file(File f, String text) throws Exception
    {
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
        return f;
    }

    /**
     * Processes the arguments in this JVM and returns the UI mode they produced.
     */
    private static int mode(String... args)
    {
        processCommandLine(args, false);
        return getUiMode();
    }

    @AfterEach
    void reset() throws Exception
    {
        // Static state in InstallerModeController survives between tests. It is cleared here, and
        // the private uiMode is set back to 0 through reflection.
        processCommandLine(new String[0], false);
        resetInstallerProperties();
        setSilent(false);
        setMaintModeEnabled(false);
        setMaintMode((short) -1);
        var f = InstallerModeController.class.getDeclaredField("uiMode");
        f.setAccessible(true);
        f.set(null, 0);
    }

    @Test
    void uiModeChosenByTheStart() throws Exception
    {
        // With no display, a request for gui falls back to console. The run still exits 0, and
        // CONSOLE is recorded in the response file.
        ChildJvm r = run(dir, "-i", "gui", "-r", "r.properties");
        assertEquals(0, r.exitCode);
        assertTrue(r.err.contains("Graphical installers are not supported by the VM."), r.err);
        assertEquals("CONSOLE", props(new File(dir, "r.properties")).get("INSTALLER_UI"));
        // The invalid mode is echoed in upper case, and the run still exits 0.
        r = run(dir, "-i", "Bogus");
        assertEquals(0, r.exitCode);
        assertTrue(r.err.contains("'BOGUS' is not a valid user interface mode."), r.err);
        // The system property alone selects silent mode and prints nothing to stderr.
        r = run(dir, List.of("-Dlax.installer.unix.ui.default=silent"), "-r", "r.properties");
        assertEquals("", r.err);
        assertEquals("SILENT", props(new File(dir, "r.properties")).get("INSTALLER_UI"));
    }

    @Test
    void propertiesFileAndDefines() throws Exception
    {
        file(new File(dir, "installer.properties"), "INSTALLER_UI=silent\nA=file\nB=file\n");
        // The named file is missing, so installer.properties in the working directory is read
        // instead. The -D value beats the file's A, while B still comes from the file.
        assertEquals(0, run(dir, "-f", "nope.properties", "-DA=cmd", "-r", "r.properties").exitCode);
        Properties p = props(new File(dir, "r.properties"));
        assertEquals(List.of("SILENT", "cmd", "file"), List.of(p.get("INSTALLER_UI"), p.get("A"), p.get("B")));
        File empty = new File(dir, "empty");
        empty.mkdir();
        ChildJvm r = run(empty, "-f", "nope.properties");
        // Without a fallback file the run fails with 1001. The OS keeps only the low byte: 1001 &
        // 0xFF = 233.
        assertEquals(ChildJvm.status(1001), r.exitCode);
        assertTrue(r.err.contains("Error! - Valid properties/response file not specified")
                && r.err.contains("Command Line Arguments contain illegal values.\n\nUsage:"), r.err);
    }

    @Test
    void launcherRunReadsFilesInInstallerFolder() throws Exception
    {
        File inst = new File(dir, "inst");
        file(new File(inst, "setup.properties"), "INSTALLER_UI=silent\nA=setup\n");
        file(new File(inst, "x.properties"), "A=x\n");
        // sea_loc in the working directory names setup.bin in inst. With the application name
        // "setup", inst/setup.properties is read and relative -r and -f paths resolve against
        // inst.
        file(new File(dir, "sea_loc"), new File(inst, "setup.bin") + "\n");
        List<String> jvm = List.of("-Dlax.application.name=setup");
        run(dir, jvm, "-r", "r.properties");
        Properties p = props(new File(inst, "r.properties"));
        assertEquals(List.of("SILENT", "setup"), List.of(p.get("INSTALLER_UI"), p.get("A")));
        run(dir, jvm, "-f", "x.properties", "-r", "r.properties");
        assertEquals("x", props(new File(inst, "r.properties")).get("A"));
    }

    @Test
    void helpPrintsUsageAndExits1001() throws Exception
    {
        for (String a : new String[] { "-?", "/help" })
        {
            ChildJvm r = run(dir, a);
            assertEquals(ChildJvm.status(1001), r.exitCode, a);
            // Asking for help gives the usage text and exit 1001 without the illegal-values
            // message.
            assertTrue(r.err.contains("Usage: <NameOfInstaller>") && !r.err.contains("illegal"), r.err);
        }
    }

    @Test
    void responseFileRepeatsTheRun() throws Exception
    {
        File a = new File(dir, "a"), b = new File(dir, "b");
        a.mkdir();
        b.mkdir();
        assertEquals(0, run(a, "-i", "silent", "-DK=v", "-r", "r.properties").exitCode);
        // A response file from the first run is replayed. Given a directory, -r writes
        // installer.properties into it with the same UI mode and defines.
        run(b, "-f", new File(a, "r.properties").getPath(), "-r", a.getPath());
        Properties p = props(new File(a, "installer.properties"));
        assertEquals(List.of("SILENT", "v"), List.of(p.get("INSTALLER_UI"), p.get("K")));
        // A bare -r writes installer.properties in the working directory. Without a display that
        // run is recorded as CONSOLE.
        assertEquals(0, run(b, "-r").exitCode);
        assertEquals("CONSOLE", props(new File(b, "installer.properties")).get("INSTALLER_UI"));
        // The parent directory does not exist. The failure to write is only reported, and the exit
        // code stays 0.
        ChildJvm r = run(b, "-i", "silent", "-r", dir + "/no/r.properties");
        assertEquals(0, r.exitCode);
        assertTrue(r.err.contains("The response file cannot be written to " + dir + "/no/r.properties"), r.err);
    }

    @Test
    void unsupportedLocaleGoesOnInEnglish() throws Exception
    {
        ChildJvm r = run(dir, "-l", "fr", "-i", "silent", "-r", "r.properties");
        assertEquals(0, r.exitCode);
        // The locale warning goes to stdout, yet "fr" is still recorded.
        assertTrue(r.out.contains("The desired locale is not supported by this installer."), r.out);
        assertEquals("fr", props(new File(dir, "r.properties")).get("locale"));
    }

    @Test
    void debugOption() throws Exception
    {
        String err = run(dir, "-d", "-i", "silent").err;
        assertTrue(err.contains("Debug: Default properties location = " + dir), err);
    }

    @Test
    void englishLocaleIsSupported()
    {
        LocaleInfo saved = LocaleInfo.getCurrent();
        PrintStream out = ZGSys.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // ZGSys.out is swapped to capture messages, then restored in finally together with the
        // current locale.
        ZGSys.out = new PrintStream(buf, true);
        try
        {
            processCommandLine(new String[] { "-l", "en" }, false);
            assertEquals("", buf.toString());
            assertEquals("en", getLocale());
            assertTrue(BidiUtilFactory.getInstance().getPreferredOrientation().isLeftToRight());
        }
        finally
        {
            ZGSys.out = out;
            LocaleInfo.setCurrent(saved);
        }
    }

    @Test
    void uiModePrecedenceAndDefines() throws Exception
    {
        String f = file(new File(dir, "p.properties"), "INSTALLER_UI=silent\n").getPath();
        // -m gives 4 and -i gives 3, both overriding INSTALLER_UI from the file.
        assertEquals(4, mode("-f", f, "-m", "console"));
        assertEquals(3, mode("-f", f, "-i", "Console"));
        // After -i has set the mode, this call leaves it at 3.
        applyUiModeIfUnlocked("silent");
        assertEquals(3, getUiMode());
        assertEquals(4, mode("-m", "silent"));
        assertEquals(3, mode("-m", "text"));
        boolean gui = LifeCycleManager.platformSupportsGUI;
        // awt and Swing both map to 2 only while the platform is marked as supporting a GUI.
        LifeCycleManager.platformSupportsGUI = true;
        assertEquals(List.of(2, 2), List.of(mode("-i", "awt"), mode("-i", "Swing")));
        LifeCycleManager.platformSupportsGUI = gui;
        file(new File(f), "INSTALLER_UI=silent\nia.installer.interface=console\n");
        // ia.installer.interface in the file wins over INSTALLER_UI, giving 3.
        assertEquals(3, mode("-f", f));
        assertTrue(isWritableLocation(dir.getPath()));
        // The writability check leaves no installer.properties behind.
        assertFalse(new File(dir, "installer.properties").exists());
    }

    @Test
    void maintenanceAndRollback()
    {
        VariableManager vm = VariableManager.getInstance();
        setMaintenanceRollback(true);
        assertTrue(isSilentMode() && isMaintenanceRollback());
        // Rollback fixes IA_ROLLBACK at "true", so this set has no effect.
        vm.setVariable("IA_ROLLBACK", "false");
        assertEquals("true", vm.getVariable("IA_ROLLBACK").getValue());
        setMaintenanceRollback(false);
        Properties p = new Properties();
        p.setProperty("maintenance.repair", "true");
        Installer repair = new Installer(p), plain = LifeCycleManager.getInstaller().getInstaller();
        setMaintModeEnabled(true);
        setMaintMode((short) 3);
        // With maintenance enabled and mode 3, only an installer whose properties set
        // maintenance.repair=true counts as add-or-repair. Mode 2, or maintenance disabled, counts
        // as neither.
        assertTrue(isMaintenanceAction() && isAddOrRepairAction(repair) && !isAddOrRepairAction(plain));
        setMaintMode((short) 2);
        assertFalse(isMaintenanceAction() || isAddOrRepairAction(repair));
        setMaintMode((short) 1);
        setMaintModeEnabled(false);
        assertFalse(isMaintenanceAction() || isAddOrRepairAction(repair));
    }
}
