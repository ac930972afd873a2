/*
 * Tests the installer self-update against a local HttpServer that serves files from a temporary
 * folder: put writes metadata or installers there, xml builds metadata text, and check runs one
 * update check with ZGSys.err captured. Unit tests cover createXML output, the part-by-part
 * version rule, failure messages and Mac zip extraction. End-to-end tests start child JVMs whose
 * project.properties point at the served metadata, answering the console prompt on stdin or
 * driving the Swing dialogs through GuiDriver. root, server and base are static, set once in serve
 * and shared by every test.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.zerog.util.ZGSys;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.ChildJvm;
import unnamed.ProgressIndicator;

class InstallerUpdateTest
{
    static final String ID = "com.example.demo";
    @TempDir
    static Path root;
    static HttpServer server;
    static String base;

    @BeforeAll
    static void serve() throws Exception
    {
        // Port 0 picks a free port; base is read after start, so it carries the real one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The request path, minus its leading slash, is resolved under root, so a file put at
            // a/b.xml is served at base/a/b.xml.
            Path f = root.resolve(x.getRequestURI().getPath().substring(1));
            byte[] b = Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
            // A length of -1 sends the 404 with no body; otherwise the whole file goes out with
            // its exact length.
            x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            if (b != null)
            {
                x.getResponseBody().write(b);
            }
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Metadata for the end-to-end tests: version 2.0 beats the child's 1.0, the Linux VM URL
        // points at a file that is never put and so answers 404, and the NoVM URL points at the
        // script below.
        put("e2e/iaupdate.xml", xml(ID, "2.0", "<Target OS=\"Linux\"><VM Url=\"" + base + "/none.bin\"/><NoVM Url=\""
                + base + "/inst/install.bin\"/></Target>"));
        // A shell script that writes its arguments to the launched marker, padded with a
        // 100000-character comment line ('#' plus 99999 dashes), so the file is just over 100000
        // bytes and a cut-off download shows in its size.
        put("inst/install.bin", "#!/bin/sh\necho \"$@\" > " + root.resolve("launched") + "\n#" + "-".repeat(99999) + "\n");
    }

    @AfterAll
    static void stop()
    {
        server.stop(0);
    }

    static String put(String path, String text) throws Exception
    {
        Files.createDirectories(root.resolve(path).getParent());
        Files.writeString(root.resolve(path), text);
        return base + "/" + path;
    }

    static String xml(String id, String version, String targets)
    {
        // A null version leaves out the Version attribute, the case the check reports as a blank
        // latest version.
        return "<Metadata><Update Id=\"" + id + "\"" + (version == null ? "" : " Version=\"" + version + "\"") + ">"
                + targets + "</Update></Metadata>";
    }

    static Installer installer(String version)
    {
        Properties p = new Properties();
        p.setProperty("product.id", ID);
        p.setProperty("product.version", version);
        return new Installer(p);
    }

    // InstallerUpdate is a singleton that never clears isInstallerUpdateRequired: start each check afresh
    static String check(String version, String url) throws Exception
    {
        Field f = InstallerUpdate.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // ZGSys.err goes to an auto-flushing buffer for the call and is put back in finally, even
        // when the check throws.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = ZGSys.err;
        ZGSys.err = new PrintStream(log, true);
        try
        {
            InstallerUpdate.getInstance().doInstallerUpdateAction(installer(version), url);
        } finally
        {
            ZGSys.err = err;
        }
        return log.toString();
    }

    @Test
    void createdMetadataIsServedAndReadByTheCheck() throws Exception
    {
        String url = base + "/UpdateMetadata/iaupdate.xml", dir = base + "/UpdateMetadata/installer/";
        Map<String, HashMap<String, String>> targets = new LinkedHashMap<>();
        // LinkedHashMap keeps Linux first, which the indentation check below relies on; each inner
        // map names the VM or NoVM kinds the platform has.
        targets.put("Linux", new HashMap<>(Map.of("VM", "", "NoVM", "")));
        targets.put("Mac OS X", new HashMap<>(Map.of("NoVM", "")));
        targets.put("Unix (with VM)", new HashMap<>(Map.of("VM", "")));
        // Given root/out, createXML leaves the metadata in root/UpdateMetadata, beside out rather
        // than inside it, where the server serves it at url.
        assertTrue(InstallerUpdate.getInstance().createXML(root.resolve("out").toString(), installer("1.10"), targets, url));
        String xml = Files.readString(root.resolve("UpdateMetadata/iaupdate.xml"));
        assertTrue(xml.contains("<Metadata xmlns=\"installanywhere/2026/update\">\n  <Update Id=\"" + ID
                + "\" Version=\"1.10\">\n    <Target OS=\"Linux\">\n      <"), xml);
        // Platform names become OS folder names, Mac OS X as MacOSX and Unix (with VM) as
        // UNIX_with_VM; the Mac NoVM file is install.zip, the others install.bin.
        assertTrue(xml.contains("<NoVM Url=\"" + dir + "Linux/NoVM/install.bin\"/>")
                && xml.contains("<VM Url=\"" + dir + "Linux/VM/install.bin\"/>")
                && xml.contains("<Target OS=\"MacOSX\">\n      <NoVM Url=\"" + dir + "MacOSX/NoVM/install.zip\"/>")
                && xml.contains("<Target OS=\"UNIX_with_VM\">\n      <VM Url=\"" + dir + "UNIX_with_VM/VM/install.bin\"/>"), xml);

        System.setProperty("updateTestVersion", "1.9");
        // The current version is a $name$ variable resolved from the system property to 1.9;
        // compared part by part, 9 is below 10, so 1.10 is newer though it sorts lower as text.
        String log = check("$updateTestVersion$", url);
        InstallerUpdate u = InstallerUpdate.getInstance();
        assertTrue(u.isInstallerUpdateRequired(), log);
        assertTrue(log.contains("Installer Update required: Found latest version 1.10"), log);
        // MacOSX was given only a NoVM entry, so asking for its VM URL gives Invalid.
        assertEquals(List.of(dir + "Linux/NoVM/install.bin", "Invalid"),
                List.of(u.getValidatedNoVMUrlofTarget("Linux"), u.getValidatedVMUrlofTarget("MacOSX")));
    }

    @Test
    void versionRuleAndFailuresLeaveNoUpdate() throws Exception
    {
        // The port comes from a socket closed at once, so nothing listens on it and the connection
        // fails.
        int closed;
        try (ServerSocket s = new ServerSocket(0))
        {
            closed = s.getLocalPort();
        }
        // the same version, with a missing part counting as 0, is no update and prints nothing
        String[][] cases = { { put("same/iaupdate.xml", xml(ID, "1.10.0", "")), "" },
                { put("nan/iaupdate.xml", xml(ID, "1.x", "")), "Version comparision failed" },
                { put("noversion/iaupdate.xml", xml(ID, null, "")), "Latest Version is blank" },
                { put("other/iaupdate.xml", xml("com.example.other", "2.0", "")), "Product code not found" },
                { put("bad/iaupdate.xml", "<Metadata><Update Id=\"" + ID + "\""), "as invalid tags found" },
                { " ", "DownloadUrl is blank." }, { put("x/update.xml", xml(ID, "2.0", "")), "DownloadUrl is invalid." },
                { "http://127.0.0.1:" + closed + "/iaupdate.xml", "Unable to connect to server and download" } };
        // Each case checks 1.10 against one URL and expects no update, with an empty log for the
        // equal version and the given message otherwise.
        for (String[] c : cases)
        {
            String log = check("1.10", c[0]);
            assertFalse(InstallerUpdate.getInstance().isInstallerUpdateRequired(), c[0]);
            assertTrue(c[1].isEmpty() ? log.isEmpty() : log.contains(c[1]), c[0] + ": " + log);
        }
    }

    /**
     * Prepares a child JVM in dir: its project.properties, first on the class path, names the
     * product at 1.0 and points at the end-to-end metadata, and java.io.tmpdir is dir/tmp, where
     * downloads land under ia_common.
     */
    static ChildJvm child(Path dir, boolean vm, String stdin, String main, String... args) throws Exception
    {
        Files.createDirectories(dir.resolve("tmp"));
        // vm.bundled picks the Target URL: true leads to the VM URL, which answers 404.
        Files.writeString(dir.resolve("project.properties"), "product.id=" + ID + "\nproduct.version=1.0\nvm.bundled=" + vm
                + "\nupdate.url=" + base + "/e2e/iaupdate.xml\n");
        return ChildJvm.run(dir.toFile(), stdin, true, List.of("-cp", dir + File.pathSeparator + ChildJvm.classPath(),
                "-Djava.io.tmpdir=" + dir.resolve("tmp")), main, args);
    }

    static ChildJvm console(Path dir, boolean vm, String stdin) throws Exception
    {
        return child(dir, vm, stdin, LifeCycleManager.class.getName(), "-i", "console");
    }

    @Test
    void consoleYesDownloadsAndLaunchesTheNewInstaller() throws Exception
    {
        Path marker = root.resolve("launched"), dir = root.resolve("yes");
        // maybe is neither yes nor no, so the prompt is asked again before y is read.
        ChildJvm r = console(dir, false, "maybe\ny\n");
        assertEquals(0, r.exitCode, r.err);
        // The prompt appears twice, so splitting on it gives 3 pieces.
        assertEquals(3, r.out.split("is available. Download and run it now\\? \\(Y/N\\)").length, r.out);
        assertTrue(r.out.contains("Downloading the latest installer...") && r.err.contains("Update installer launched"), r.err);
        Path got = dir.resolve("tmp/ia_common/install.bin");
        assertEquals(Files.readString(root.resolve("inst/install.bin")), Files.readString(got));
        // The marker is written by the launched script; it is polled for up to 200 × 50 ms, 10
        // seconds.
        for (int i = 0; i < 200 && !Files.exists(marker); i++)
        {
            Thread.sleep(50);
        }
        assertEquals("-i console", Files.readString(marker).trim());
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(got)));
    }

    @Test
    void consoleNoOrFailedDownloadGoesOn() throws Exception
    {
        ChildJvm no = console(root.resolve("no"), false, "n\n");
        assertEquals(0, no.exitCode, no.err);
        assertFalse(no.out.contains("Downloading") || Files.exists(root.resolve("no/tmp/ia_common/install.bin")), no.out);
        // With the VM URL's 404 the download fails, nothing is launched and the install still
        // exits 0.
        ChildJvm vm = console(root.resolve("vm"), true, "y\n");
        assertEquals(0, vm.exitCode, vm.err);
        assertTrue(vm.err.contains("Installer Update : Downloading update failed") && !vm.err.contains("launched"), vm.err);
    }

    @Test
    void guiYesShowsProgressAndCancelStopsTheDownload() throws Exception
    {
        ChildJvm r = child(root.resolve("gui"), false, "", GuiDriver.class.getName());
        // 42 is GuiDriver's own exit code, so the driver ran to its end before anything else ended
        // the JVM.
        assertEquals(42, r.exitCode, r.out + r.err);
        // Expects the dialog title, an indeterminate bar, the dialog disposed, the installer
        // thread finished within 3 seconds, and no busy loop in the progress thread.
        assertEquals("title=Downloading Update bar=true closed=true ended=true spinning=false", r.out.trim(), r.err);
        assertTrue(r.err.contains("Downloading update cancelled"), r.err);
        // The served script is just over 100000 bytes, so a smaller file shows the download
        // stopped before its end.
        assertTrue(Files.size(root.resolve("gui/tmp/ia_common/install.bin")) < 100000);
    }

    public static class GuiDriver
    {
        public static void main(String[] args) throws Exception
        {
            // LifeCycleManager.main runs on its own thread so this thread can find and click the
            // dialogs it shows.
            Thread start = new Thread(() -> LifeCycleManager.main(new String[] { "-i", "gui" }));
            start.start();
            click(find(AbstractButton.class, "Yes"));
            ProgressIndicator bar = find(ProgressIndicator.class, null);
            Window dialog = SwingUtilities.getWindowAncestor(bar);
            // The progress thread's CPU time is sampled over 500 ms while the dialog is up; more
            // than 200000000 ns, 40% of one core, counts as spinning.
            long cpu = progressThreadCpu();
            Thread.sleep(500);
            cpu = progressThreadCpu() - cpu;
            click(find(AbstractButton.class, "Cancel"));
            start.join(3000);
            System.out.println("title=" + ((Dialog) dialog).getTitle() + " bar=" + bar.isIndeterminate() + " closed=" + !dialog.isDisplayable()
                    + " ended=" + !start.isAlive() + " spinning=" + (cpu > 200_000_000L));
            System.exit(42);
        }

        // the CPU time of the thread that keeps the progress dialog in front (an InstallerUpdate$n)
        static long progressThreadCpu()
        {
            ThreadMXBean mx = ManagementFactory.getThreadMXBean();
            long total = 0;
            for (Thread t : Thread.getAllStackTraces().keySet())
            {
                // Sums the CPU time of threads whose class name starts with InstallerUpdate$, that
                // is, classes nested in InstallerUpdate.
                total += t.getClass().getName().startsWith(InstallerUpdate.class.getName() + "$") ? mx.getThreadCpuTime(t.getId()) : 0;
            }
            return total;
        }

        static void click(AbstractButton b) throws Exception
        {
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(b::doClick);
        }

        /**
         * Polls every showing window up to 200 times, 50 ms apart, about 10 seconds, and throws an
         * AssertionError carrying the text if nothing matches.
         */
        static <T> T find(Class<T> type, String text) throws Exception
        {
            for (int i = 0; i < 200; i++, Thread.sleep(50))
            {
                for (Window w : Window.getWindows())
                {
                    T found = w.isShowing() ? find(w, type, text) : null;
                    if (found != null)
                    {
                        return found;
                    }
                }
            }
            throw new AssertionError(text);
        }

        static <T> T find(Container c, Class<T> type, String text)
        {
            for (Component k : c.getComponents())
            {
                // A non-null text casts the match to AbstractButton, so text lookups only suit
                // buttons; with null text the first component of the type in depth-first order
                // wins.
                if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
                {
                    return type.cast(k);
                }
                T found = k instanceof Container ? find((Container) k, type, text) : null;
                if (found != null)
                {
                    return found;
                }
            }
            return null;
        }
    }

    @Test
    void macZipSkipsEntriesOutsideItsFolder() throws Exception
    {
        Path zip = root.resolve("mac/Setup.zip");
        Files.createDirectories(zip.getParent());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(zip)))
        {
            // One entry inside the zip's folder and two whose names climb out of it with ../, each
            // holding its own name as content.
            for (String e : new String[] { "Setup.app/Contents/MacOS/Setup", "../evil.txt", "../evildir/" })
            {
                z.putNextEntry(new ZipEntry(e));
                z.write(e.getBytes());
            }
        }
        InstallerUpdate.getInstance().extractAndLaunchMacInstaller(zip.toFile());
        assertEquals("Setup.app/Contents/MacOS/Setup", Files.readString(root.resolve("mac/Setup.app/Contents/MacOS/Setup")));
        // ../ from root/mac points at root, where neither entry may appear.
        assertFalse(Files.exists(root.resolve("evil.txt")) || Files.exists(root.resolve("evildir")));
    }
}
