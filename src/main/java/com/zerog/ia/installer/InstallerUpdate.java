/*
 * Checks a remote iaupdate.xml for a newer build of the running product and, when one exists and
 * the user agrees, downloads and starts that build. It also writes the same kind of XML at build
 * time. doInstallerUpdateAction downloads the XML with connectToServerAndDownload, finds the
 * Update child whose Id matches the product ID, and compares its Version with the installer's own.
 * When the remote version is higher, it fills iaUpdateProps with VM and NoVM URLs per OS.
 * promptUserForUpdate and doInstallLatest then pick the URL for this platform and download it
 * while a progress thread polls the shared volatile flags, and launch the result. createXML builds
 * the Metadata/Update/Target tree from build-target metadata, and all state lives in the one
 * instance handed out by getInstance.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.Version;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.TemporaryDirectory;
import com.zerog.util.ZGUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unnamed.ComponentFactory;
import unnamed.ConsoleUI;
import unnamed.WindowUtil;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import unnamed.InstallerModeController;
import unnamed.InstallerLog;
import unnamed.OptionButton;
import unnamed.PathUtil;
import unnamed.ProgressDialog;
import unnamed.ProgressIndicator;
import unnamed.StatusPanel;
import unnamed.XmlElement;
import unnamed.XmlStyle;
import unnamed.XmlUpdateParser;
import unnamed.XmlWriter;

/**
 * Holds the parsed update data and the download flags as instance state, so a check done with
 * doInstallerUpdateAction is only visible to later URL lookups and downloads made on the same
 * object.
 */
public class InstallerUpdate
{
    private static InstallerUpdate instance = null;
    private XmlUpdateParser iaUpdateXmlParser = null;
    private Installer installer;
    /**
     * Set only by createXML, where getInstallerUrl strips its last path segment to form the base
     * of generated target URLs; the parameter of the same name in doInstallerUpdateAction shadows
     * it and leaves it unchanged.
     */
    private String downloadUrl = "";
    /**
     * Names read from and written to iaupdate.xml; VM_ATTRIB and NOVM_ATTRIB are matched against
     * child element names, and URL_ATTRIB is the attribute read from those children.
     */
    private String ID_ATTRIB = "Id";
    private String VERSION_ATTRIB = "Version";
    private String OS_ATTRIB = "OS";
    private String URL_ATTRIB = "Url";
    private String NOVM_ATTRIB = "NoVM";
    private String VM_ATTRIB = "VM";
    /**
     * Keys into iaUpdateProps: UPDATE_ID_KEY and VERSION_KEY map to strings, while VM_URL_KEY and
     * NOVM_URL_KEY are keys of the per-OS inner maps.
     */
    private String UPDATE_ID_KEY = "Id";
    private String VERSION_KEY = "LatestVersion";
    private String VM_URL_KEY = "VMURL";
    private String NOVM_URL_KEY = "NoVMURL";
    /**
     * Mixed-value map: the Id and LatestVersion keys hold strings, and every other key is an OS
     * attribute value holding a HashMap of URLs; nothing in this class clears it, so a second
     * successful check adds to or overwrites the earlier entries.
     */
    private Map iaUpdateProps = new HashMap();
    /**
     * Becomes true only when the remote version compares higher, and is forced back to false when
     * parsing throws.
     */
    private boolean isInstallerUpdateRequired = false;
    /**
     * Localized build-target display names from the resource bundle; incoming build targets are
     * compared against these ignoring case, and getMappedKey turns each into the fixed TARGET_
     * constant used in the XML.
     */
    private final String BUILD_TARGET_WINDOWS = IAResourceBundle.getValue("Designer.Customizer.windows");
    private final String BUILD_TARGET_LINUX = IAResourceBundle.getValue("Designer.Customizer.TBuild.linux");
    private final String BUILD_TARGET_MAC = IAResourceBundle.getValue("Designer.Customizer.macOSX");
    private final String BUILD_TARGET_SOLARIS = IAResourceBundle.getValue("Designer.Customizer.TBuild.solaris");
    private final String BUILD_TARGET_AIX = IAResourceBundle.getValue("Designer.Customizer.TBuild.aix");
    private final String BUILD_TARGET_HPUX = IAResourceBundle.getValue("Designer.Customizer.TBuild.hpux");
    private final String BUILD_TARGET_GENERIC_UNIX = IAResourceBundle.getValue("Designer.Customizer.TBuild.unixAll");
    private final String BUILD_TARGET_UNIX_WITH_VM = IAResourceBundle.getValue("Designer.Customizer.TBuild.unixWithVM");
    private final String BUILD_TARGET_WINDOWS_PURE_64_BIT = IAResourceBundle.getValue("Designer.Customizer.windows64");
    private final String NAMESPACE_VAL = "installanywhere/2026/update";
    public static final String XML_BUILD_TARGET = "UpdateMetadata";
    private final String ROOT_ELEMENT = "Metadata";
    private final String UPDATE_ELEMENT = "Update";
    private final String TARGET_ELEMENT = "Target";
    private final String NAMESPACE_ATTRIB = "xmlns";
    private final String UNIX_WITH_VM = "UNIX_with_VM";
    /**
     * Shared between the thread doing the download, the progress-dialog thread and the Swing
     * listeners, hence volatile; the progress loop ends as soon as either flag is true.
     */
    private volatile boolean downloadComplete = false;
    private volatile boolean cancelRequested = false;
    /**
     * Sentinel that connectToServerAndDownload returns in place of a path when a cancel was seen;
     * callers compare it ignoring case.
     */
    private String CANCELLED = "Cancelled";
    /**
     * A file name containing ANONYMOUS_KEY, or any "?", is replaced by ANONYMOUS plus a platform
     * extension before saving, and ANONYMOUS in a path later marks the download as anonymous
     * during extraction and launch.
     */
    private final String ANONYMOUS_KEY = "AnonymousDownload?dkey";
    private final String ANONYMOUS = "Anonymous";
    /**
     * Fixed OS values written as the Target OS attribute and looked up as iaUpdateProps keys;
     * getPlatform selects one of them for the running machine.
     */
    public static final String TARGET_WINDOWS = "Windows";
    public static final String TARGET_LINUX = "Linux";
    public static final String TARGET_MAC = "MacOSX";
    public static final String TARGET_SOLARIS = "Solaris";
    public static final String TARGET_AIX = "AIX";
    public static final String TARGET_HPUX = "HPUX";
    public static final String TARGET_GENERIC_UNIX = "GenericUnix";
    public static final String TARGET_UNIX_WITH_VM = "UNIX_with_VM";
    public static final String TARGET_WINDOWS_PURE_64_BIT = "Windows_Pure_64_Bit";
    public static final String IAUPDATE_XML = "iaupdate.xml";
    /**
     * Returned by getValidatedUrlofTarget when the URL is empty or does not parse; callers test
     * for it with equalsIgnoreCase.
     */
    public static final String INVALID = "Invalid";
    /**
     * Set by initializeSplashParent; the progress thread raises its dialog only while this frame
     * exists and is active.
     */
    private JFrame parentFrame = null;
    /**
     * Written by the download thread in doMacAuthenticatedInstaller and read after join, so the
     * calling thread sees the final value.
     */
    public volatile String macDownloadedPath = "";
    public boolean macLaunchSuccess = false;
    /**
     * Holds the name of the last extracted file whose parent folder is MacOS in an anonymous
     * download; doLaunch and extractAndLaunchMacInstaller substitute it for ANONYMOUS when
     * building the path to open.
     */
    private String anonymousAppFile = ANONYMOUS;

    /**
     * Runs the update check; every failure only logs and returns: a blank or malformed URL, a URL
     * not ending in iaupdate.xml, a failed download, no matching product, a blank version, or any
     * exception while parsing.
     */
    public void doInstallerUpdateAction(Installer installer, String downloadUrl) {
        this.installer = installer;
        XmlElement element = null;
        int index = 0;
        String version = "";
        downloadUrl = downloadUrl.trim();
        if (downloadUrl != null && downloadUrl.length() == 0) {
            InstallerLog.info("Installer update : Unable to check for updates as DownloadUrl is blank.");
            return;
        }
        if (!isValid(downloadUrl) || !downloadUrl.endsWith(IAUPDATE_XML)) {
            InstallerLog.info("Installer update : Unable to check for updates as DownloadUrl is invalid.");
            return;
        }
        // Cleared first so that a Cancel pressed during an earlier download does not stop this one
        // after its first chunk.
        this.cancelRequested = false;
        // The name has no "?", so the XML is saved in the temp directory as iaupdate.xml; null
        // covers connection errors, an empty body and close failures.
        String updateFile = this.connectToServerAndDownload(downloadUrl, IAUPDATE_XML);
        if (updateFile == null) {
            InstallerLog.info("Installer Update : Unable to connect to server and download " + downloadUrl);
            return;
        }
        try {
            File f = new File(updateFile);
            element = new XmlUpdateParser(f).parse();
            // The result is the 1-based position of the first Update child whose Id matches, with
            // 0 meaning no match or an error.
            index = this.getUpdateElementIndex(element, this.installer.getInstallerInfoData().getProductID());
            if (index == 0) {
                InstallerLog.info("Installer Update : Product code not found in iaupdate.xml");
                return;
            }
            // the element index is 1-based, the child list is 0-based
            --index;
            version = this.readLatestVersion(element, index);
            if (version.trim().length() == 0) {
                InstallerLog.info("Installer Update : Latest Version is blank or cannot be read from " + downloadUrl);
                return;
            }
            // Only a strictly higher remote version sets the flag; an equal or lower one leaves it
            // false and iaUpdateProps untouched.
            if (this.compareAndVerifyUpdateIsRequired(version)) {
                this.isInstallerUpdateRequired = true;
                // The parse result only decides the log line; the flag stays true even if the URLs
                // could not be read, in which case the URL getters return "" or INVALID.
                boolean parseCheck = this.parseXMLAndPopulateValues(element, version, index);
                if (parseCheck) {
                    InstallerLog.info("Installer Update required: Found latest version " + version);
                }
            }
        }
        catch (Throwable t) {
            // Throwable also covers malformed XML from the parser, so any such failure reports no
            // update.
            this.isInstallerUpdateRequired = false;
            InstallerLog.info("Installer Update : Could not parse " + downloadUrl + " as invalid tags found ");
        }
    }

    /**
     * Streams the URL into the temp directory in 1024-byte chunks and returns the saved path,
     * CANCELLED when a cancel was seen, or null on any error, a zero-length result or a failure
     * while closing. The saved name is the given one unless it contains "?", as in
     * "install.exe?x=1", which becomes ANONYMOUS with ".zip" on macOS, ".bin" on other Unix, and
     * no extension on Windows.
     */
    private String connectToServerAndDownload(String downloadUrl, String updateFileToDownload) {
        URL url = null;
        String downloadedPath = "";
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        try {
            byte[] buffer;
            int count;
            if (updateFileToDownload.contains(this.ANONYMOUS_KEY) || updateFileToDownload.contains("?")) {
                updateFileToDownload = this.ANONYMOUS;
                if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                    updateFileToDownload = updateFileToDownload + ".zip";
                } else if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                    updateFileToDownload = updateFileToDownload + ".bin";
                }
            }
            downloadedPath = this.getTempPath() + File.separator + updateFileToDownload;
            url = new URL(downloadUrl);
            in = new BufferedInputStream(url.openStream());
            fout = new FileOutputStream(downloadedPath);
            buffer = new byte[1024];
            count = 0;
            boolean cancelled = false;
            // The cancel flag is checked only after a chunk is written, so a cancel leaves a
            // partial file on disk and returns CANCELLED instead of its path.
            while ((count = in.read(buffer, 0, 1024)) != -1) {
                fout.write(buffer, 0, count);
                if (this.cancelRequested) {
                    downloadedPath = this.CANCELLED;
                    cancelled = true;
                    break;
                }
            }
            if (!cancelled) {
                File downloadedFile = new File(downloadedPath);
                // A download that produced no bytes counts as a failure.
                if (downloadedFile.length() == 0L) {
                    downloadedPath = null;
                }
            }
        }
        catch (Throwable t) {
            downloadedPath = null;
        }
        finally {
            try {
                if (fout != null) {
                    fout.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            catch (Throwable t) {
                downloadedPath = null;
            }
        }
        return downloadedPath;
    }

    /**
     * Scans the root's children in document order and stops at the first whose Id equals
     * productCode, ignoring case and surrounding whitespace. For Ids "A" and "B" and a product
     * code of "b ", it returns 2. Returning the 1-based position lets 0 stand for no match, and
     * any exception while scanning also yields 0.
     */
    private int getUpdateElementIndex(XmlElement conf, String productCode) {
        int index = 0;
        int count = 0;
        try {
            for (XmlElement update : conf.getChildren()) {
                ++count;
                String id = update.getAttribute(this.ID_ATTRIB);
                if (id.trim().equalsIgnoreCase(productCode.trim())) {
                    index = count;
                    break;
                }
            }
        }
        catch (Exception ex) {
            index = 0;
        }
        return index;
    }

    /**
     * idx is the 0-based child index; the trimmed Version attribute of that child is returned, and
     * an empty child list or any exception gives "", which the caller treats as blank.
     */
    private String readLatestVersion(XmlElement conf, int idx) {
        String version = "";
        try {
            if (!conf.getChildren().isEmpty()) {
                XmlElement target = conf.getChildren().get(idx);
                version = target.getAttribute(this.VERSION_ATTRIB).trim();
                if (version == null) {
                    version = "";
                }
            }
        }
        catch (Throwable t) {
            version = "";
        }
        return version;
    }

    /**
     * Reports an update only when the installer's own version compares lower than the remote one.
     * The local version string first has its installer variables substituted through
     * VariableManager, so a version built from variables is compared in resolved form. Any
     * exception from substitution or version parsing is logged and counts as no update.
     */
    private boolean compareAndVerifyUpdateIsRequired(String newVersion) {
        boolean isHigherVersionAvailable = false;
        try {
            Version currentInstaller = new Version();
            Version remoteInstaller = new Version();
            String productVersion = this.installer.getInstallerInfoData().getVersionAsString().trim();
            productVersion = VariableManager.getInstance().substitute(productVersion, true);
            currentInstaller.setVersionFromString(productVersion);
            remoteInstaller.setVersionFromString(newVersion);
            if (currentInstaller.compareTo(remoteInstaller) < 0) {
                isHigherVersionAvailable = true;
            }
        }
        catch (Throwable t) {
            InstallerLog.info("Installer Update : Version comparision failed for some reason.");
            isHigherVersionAvailable = false;
        }
        return isHigherVersionAvailable;
    }

    /**
     * Records the Update's Id and the already-read version, then stores one entry per Target
     * child, keyed by its trimmed OS attribute. For example, <Target OS="Linux"><VM
     * Url="u1"/><NoVM Url="u2"/></Target> becomes "Linux" -> {VMURL=u1, NoVMURL=u2}. A later
     * Target with the same OS replaces the earlier map, and children with other names are ignored.
     * Any exception is logged and returns false, keeping the entries stored so far.
     */
    private boolean parseXMLAndPopulateValues(XmlElement conf, String version, int idx) {
        boolean parseStatus = true;
        try {
            XmlElement updateElement = conf.getChildren().get(idx);
            String id = updateElement.getAttribute(this.ID_ATTRIB);
            this.iaUpdateProps.put(this.UPDATE_ID_KEY, id);
            this.iaUpdateProps.put(this.VERSION_KEY, version);
            for (XmlElement target : updateElement.getChildren()) {
                String OS = target.getAttribute(this.OS_ATTRIB).trim();
                HashMap<String, String> map = new HashMap<String, String>();
                for (XmlElement attrib : target.getChildren()) {
                    // A VM element name is matched after trimming, a NoVM name only exactly; a
                    // Target with neither child still gets an empty map.
                    if (attrib.getName().trim().equals(this.VM_ATTRIB)) {
                        map.put(this.VM_URL_KEY, attrib.getAttribute(this.URL_ATTRIB));
                        continue;
                    }
                    if (attrib.getName().equals(this.NOVM_ATTRIB)) {
                        map.put(this.NOVM_URL_KEY, attrib.getAttribute(this.URL_ATTRIB));
                    }
                }
                this.iaUpdateProps.put(OS, map);
            }
        }
        catch (Exception ex) {
            InstallerLog.info("Installer Update : iaupdate.xml  could not be read");
            parseStatus = false;
        }
        return parseStatus;
    }

    public static boolean isValid(String url) {
        try {
            new URL(url).toURI();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    // type 1 selects the VM installer URL, type 2 the NoVM installer URL
    private String getUrlofTarget(String target, int type) {
        // The target may be given either as a localized build-target name or as a TARGET_
        // constant, because getMappedKey passes unmatched strings through unchanged. It returns ""
        // when no OS key matches or the chosen URL is absent.
        String OS = this.getMappedKey(target);
        String url = "";
        try {
            boolean hasKey = false;
            // Keys are matched ignoring case, so "linux" finds the stored "Linux" and the stored
            // spelling is then used for the lookup.
            for (Object key : this.iaUpdateProps.keySet()) {
                hasKey = ((String)key).equalsIgnoreCase(OS);
                if (hasKey) {
                    OS = (String)key;
                    break;
                }
            }
            if (!hasKey) {
                return url;
            }
            // If the target matched the Id or LatestVersion key, whose value is a String, this
            // cast throws and the catch below logs and returns "".
            final HashMap map = (HashMap)this.iaUpdateProps.get(OS);
            if (type == 1) {
                url = (String)(map.containsKey(this.VM_URL_KEY) ? map.get(this.VM_URL_KEY) : "");
            }
            else if (type == 2) {
                url = (String)(map.containsKey(this.NOVM_URL_KEY) ? map.get(this.NOVM_URL_KEY) : "");
            }
        }
        catch (Exception ex) {
            if (type == 1) {
                InstallerLog.info("Installer Update : VM URL is blank or does not exist");
            }
            else if (type == 2) {
                InstallerLog.info("Installer Update : NoVM URL is blank or does not exist");
            }
        }
        return url;
    }

    /**
     * Returns INVALID both for a missing URL and for one that isValid rejects, so callers make a
     * single comparison.
     */
    private String getValidatedUrlofTarget(String target, int type) {
        String url = this.getUrlofTarget(target, type);
        if (url.length() != 0 && isValid(url)) {
            return url;
        }
        return INVALID;
    }

    /**
     * Authenticated macOS runs use the system temp instance, and all others use the common
     * instance; only the latter gets a trailing separator. On any error, java.io.tmpdir is used
     * instead.
     */
    private String getTempPath() {
        String path = "";
        try {
            if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                path = TemporaryDirectory.getSystemInstance().getAbsolutePath();
            }
            else {
                path = TemporaryDirectory.getCommonInstance().getAbsolutePath() + File.separator;
            }
        }
        catch (Throwable e) {
            path = System.getProperty("java.io.tmpdir");
        }
        return path;
    }

    /**
     * Returns false when opening or writing fails; errors while flushing or closing are swallowed
     * and do not change the result.
     */
    private boolean writeToFile(File f, XmlElement conf) {
        boolean writeStatus = true;
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(f);
            XmlWriter.write(conf, outStream);
        }
        catch (Exception ex) {
            writeStatus = false;
        }
        finally {
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                }
                catch (Exception ex2) {}
            }
        }
        return writeStatus;
    }

    /**
     * Emits one Target per build-target key in metadataProps, with OS set to the mapped TARGET_
     * name. Under it, a VM or NoVM child is added for each inner key equal to VM or NoVM ignoring
     * case and surrounding whitespace, and other inner keys are skipped. Inner values are never
     * read. An exception ends the loop silently, leaving the elements added so far in place.
     */
    private void addTargetElements(XmlElement updateElement, Map metadataProps) {
        try {
            for (Object key : metadataProps.keySet()) {
                XmlElement targetElement = new XmlElement(this.TARGET_ELEMENT);
                String mainTargetKey = this.getMappedKey((String)key);
                targetElement.setAttribute(this.OS_ATTRIB, mainTargetKey);
                updateElement.addChild(targetElement);
                for (Object target : ((HashMap)metadataProps.get(key)).keySet()) {
                    target = ((String)target).trim();
                    String url = "";
                    // Derived from the downloadUrl field, so createXML must set that field before
                    // this runs.
                    String installerDownloadUrl = this.getInstallerUrl();
                    if (((String)target).equalsIgnoreCase(this.VM_ATTRIB)) {
                        XmlElement vmElement = new XmlElement(this.VM_ATTRIB);
                        url = this.getPathByTarget(installerDownloadUrl, (String)key, (String)target, mainTargetKey);
                        vmElement.setAttribute(this.URL_ATTRIB, url);
                        targetElement.addChild(vmElement);
                    }
                    else {
                        if (!((String)target).equalsIgnoreCase(this.NOVM_ATTRIB)) {
                            continue;
                        }
                        XmlElement noVmElement = new XmlElement(this.NOVM_ATTRIB);
                        url = this.getPathByTarget(installerDownloadUrl, (String)key, (String)target, mainTargetKey);
                        noVmElement.setAttribute(this.URL_ATTRIB, url);
                        targetElement.addChild(noVmElement);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }

    private String getPathByTarget(String installerDownloadUrl, final String target, final String type, final String mainTargetKey) {
        String url = "";
        try {
            final boolean isUnix = target.equalsIgnoreCase(this.BUILD_TARGET_LINUX) || target.equalsIgnoreCase(this.BUILD_TARGET_AIX) || target.equalsIgnoreCase(this.BUILD_TARGET_SOLARIS) || target.equalsIgnoreCase(this.BUILD_TARGET_GENERIC_UNIX) || target.equalsIgnoreCase(this.BUILD_TARGET_HPUX) || target.equalsIgnoreCase(this.BUILD_TARGET_UNIX_WITH_VM);
            final boolean isMac = target.equalsIgnoreCase(this.BUILD_TARGET_MAC);
            final boolean isWindows = target.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS) || target.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS_PURE_64_BIT);
            if (isWindows) {
                if (type.equalsIgnoreCase(this.VM_ATTRIB)) {
                    url = "installer/" + mainTargetKey + "/VM/install.exe";
                }
                else {
                    url = "installer/" + mainTargetKey + "/NoVM/install.exe";
                }
            }
            else if (isUnix) {
                if (type.equalsIgnoreCase(this.VM_ATTRIB)) {
                    url = "installer/" + mainTargetKey + "/VM/install.bin";
                }
                else {
                    url = "installer/" + mainTargetKey + "/NoVM/install.bin";
                }
            }
            else if (isMac) {
                if (type.equalsIgnoreCase(this.VM_ATTRIB)) {
                    url = "installer/" + mainTargetKey + "/VM/install.zip";
                }
                else {
                    url = "installer/" + mainTargetKey + "/NoVM/install.zip";
                }
            }
            // An empty result is left empty rather than becoming just the base plus a slash.
            if (url.trim().length() > 0) {
                url = installerDownloadUrl + "/" + url;
            }
        }
        catch (Exception ex) {
            url = "";
        }
        return url;
    }

    private String getInstallerUrl() {
        String installerDownloadUrl = "";
        try {
            installerDownloadUrl = this.downloadUrl;
            if (installerDownloadUrl != null && installerDownloadUrl.length() > 0) {
                int index = installerDownloadUrl.lastIndexOf(File.separator);
                if (index < 0) {
                    index = installerDownloadUrl.lastIndexOf("/");
                }
                installerDownloadUrl = installerDownloadUrl.substring(0, index);
            }
        }
        catch (Exception ex) {
            installerDownloadUrl = "";
        }
        return installerDownloadUrl;
    }

    /**
     * Maps a localized build-target name to its fixed TARGET_ constant, ignoring case; any other
     * string, including a TARGET_ constant itself, is returned unchanged.
     */
    private String getMappedKey(String targetString) {
        String target = targetString;
        if (targetString.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS)) {
            target = TARGET_WINDOWS;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_WINDOWS_PURE_64_BIT)) {
            target = TARGET_WINDOWS_PURE_64_BIT;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_LINUX)) {
            target = TARGET_LINUX;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_AIX)) {
            target = TARGET_AIX;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_SOLARIS)) {
            target = TARGET_SOLARIS;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_HPUX)) {
            target = TARGET_HPUX;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_GENERIC_UNIX)) {
            target = TARGET_GENERIC_UNIX;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_MAC)) {
            target = TARGET_MAC;
        }
        else if (targetString.equalsIgnoreCase(this.BUILD_TARGET_UNIX_WITH_VM)) {
            target = TARGET_UNIX_WITH_VM;
        }
        return target;
    }

    /**
     * In GUI mode this shows a yes/no dialog, and in console mode it asks a yes/no question; in
     * any other mode nothing happens. A yes leads to doInstallLatest, which can end the JVM.
     */
    public void promptUserForUpdate(String updateChoiceMsg, String updateTitle) {
        if (InstallerModeController.isGuiMode()) {
            final ZGGridBagContainer panel = new ZGGridBagContainer();
            // The new empty container serves only to obtain a parent frame for the dialog.
            final int choice = JOptionPane.showConfirmDialog(WindowUtil.getParentFrame(panel), updateChoiceMsg, updateTitle, JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION) {
                this.doInstallLatest();
            }
        }
        else if (InstallerModeController.isConsoleMode()) {
            this.downloadLatestInstallerConsole(updateChoiceMsg);
        }
    }

    /**
     * Console errors are swallowed, which the user sees as no update being started.
     */
    private void downloadLatestInstallerConsole(String updateChoiceMsg) {
        try {
            if (ConsoleUI.getInstance().promptAndYesNoChoice(updateChoiceMsg)) {
                this.doInstallLatest();
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Unpacks the zip at downloadedPath under extractedDir, creating parent folders per entry and
     * skipping entries that resolve outside it. It returns false on any exception, leaving files
     * written so far in place. For an anonymous download, the name of the last file whose parent
     * folder is MacOS is kept in anonymousAppFile.
     */
    private boolean extractArchive(final String downloadedPath, final String extractedDir) {
        boolean isExtracted = true;
        final byte[] buf = new byte[1024];
        ZipInputStream zipin = null;
        FileOutputStream fos = null;
        try {
            zipin = new ZipInputStream(new FileInputStream(downloadedPath));
            for (ZipEntry entry = zipin.getNextEntry(); entry != null; entry = zipin.getNextEntry()) {
                final String filename = entry.getName();
                final File file = new File(extractedDir + File.separator + filename);
                final Path filePath = file.toPath();
                // Normalizing removes "..", so an entry "../x" under "/tmp/d" becomes "/tmp/x" and
                // fails the startsWith test; Path.startsWith compares whole name elements, so
                // "/tmp/dx" does not count as inside "/tmp/d".
                final Path normalizedFile = filePath.normalize();
                final Path normalizedDestDir = new File(extractedDir).toPath().normalize();
                // entries that would land outside the target directory are skipped
                if (!normalizedFile.startsWith(normalizedDestDir)) {
                    InstallerLog.warning("Skipping bad zip entry outside target dir in InstallerUpdate.extractArchive: " + filename + " -> " + file.getAbsolutePath());
                }
                else {
                    new File(file.getParent()).mkdirs();
                    if (downloadedPath.contains(this.ANONYMOUS) && file.getParentFile() != null && file.getParentFile().getName().equals("MacOS")) {
                        this.anonymousAppFile = file.getName();
                    }
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = zipin.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    // Each output stream is closed and nulled once its entry is copied, so the
                    // finally block only closes a stream left open by an exception.
                    fos.close();
                    fos = null;
                }
            }
            zipin.closeEntry();
        }
        catch (Exception ex) {
            isExtracted = false;
        }
        finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (zipin != null) {
                    zipin.close();
                }
            }
            catch (Exception e) {}
        }
        return isExtracted;
    }

    /**
     * Acts only in GUI or console mode. Authenticated macOS runs go to
     * doMacAuthenticatedInstaller; any other run resolves the platform URL, downloads it on this
     * thread, launches it and calls System.exit(0) on success. Every failure logs and returns, so
     * the running installer carries on.
     */
    public void doInstallLatest() {
        if (InstallerModeController.isGuiMode() || InstallerModeController.isConsoleMode()) {
            if (ZGUtil.MACOSX && ZGUtil.isRunningAuthenticator()) {
                try {
                    this.doMacAuthenticatedInstaller();
                    return;
                }
                catch (Throwable e) {
                    this.macLaunchSuccess = false;
                    InstallerLog.info("Installer Update : Unable to launch latest version of installer");
                    return;
                }
            }
            String updateUrl = this.getInstallerDownloadUrl();
            if (updateUrl.equalsIgnoreCase(INVALID)) {
                InstallerLog.info("Installer Update : Url provided for latest installer is empty or invalid");
                return;
            }
            // The file name is the last URL segment, such as "install.bin" from
            // ".../Linux/VM/install.bin"; a name with a query part is renamed by
            // connectToServerAndDownload.
            final String updateFile = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
            // 1 means GUI and 2 means console; doLaunch uses 2 to start the new installer with "-i
            // console" on non-macOS systems.
            int showUnixChoice = 1;
            if (InstallerModeController.isGuiMode()) {
                showUnixChoice = 1;
                // showProgress waits up to 5 seconds for its dialog thread, which keeps running
                // until the download finishes, so the download below starts only after that wait.
                this.showProgress();
            }
            else if (InstallerModeController.isConsoleMode()) {
                showUnixChoice = 2;
                ConsoleUI.getInstance().wprintln(IAResourceBundle.getValue("InstallerUpdate.downloadProgress"));
            }
            final String downloadedPath = this.connectToServerAndDownload(updateUrl, updateFile);
            if (downloadedPath == null) {
                // Set even on failure so the progress thread's loop ends and it disposes the
                // dialog.
                this.downloadComplete = true;
                InstallerLog.info("Installer Update : Downloading update failed");
                return;
            }
            // On cancel the progress loop has already ended through cancelRequested, so
            // downloadComplete is left as it is.
            if (downloadedPath.equalsIgnoreCase(this.CANCELLED)) {
                InstallerLog.info("Installer Update : Downloading update cancelled");
                return;
            }
            this.downloadComplete = true;
            boolean successCheck = this.doLaunch(downloadedPath, showUnixChoice);
            if (!successCheck) {
                InstallerLog.info("Installer Update : Unable to launch latest version of installer");
                return;
            }
            InstallerLog.info("Installer Update : Update installer launched");
            // Ends this installer once the new one has been started.
            System.exit(0);
        }
    }

    /**
     * Downloads on a separate thread but joins it at once, so the caller blocks until the download
     * ends; the zip is then unpacked and opened through extractAndLaunchMacInstaller, with the
     * outcome in macLaunchSuccess. When the download returned null, new File(null) throws here,
     * and doInstallLatest catches that and records a failed launch.
     */
    public void doMacAuthenticatedInstaller() {
        this.macLaunchSuccess = false;
        final Thread downloadThread = new Thread() {
            @Override
            public void run() {
                final String updateUrl = InstallerUpdate.this.getInstallerDownloadUrl();
                if (updateUrl.equalsIgnoreCase(INVALID)) {
                    InstallerLog.info("Installer Update : Url provided for latest installer is empty or invalid");
                    return;
                }
                final String updateFile = updateUrl.substring(updateUrl.lastIndexOf("/") + 1);
                int showUnixChoice = 1;
                if (InstallerModeController.isGuiMode()) {
                    showUnixChoice = 1;
                    InstallerUpdate.this.showProgress();
                }
                else if (InstallerModeController.isConsoleMode()) {
                    showUnixChoice = 2;
                    ConsoleUI.getInstance().wprintln(IAResourceBundle.getValue("InstallerUpdate.downloadProgress"));
                }
                InstallerUpdate.this.macDownloadedPath = InstallerUpdate.this.connectToServerAndDownload(updateUrl, updateFile);
                if (InstallerUpdate.this.macDownloadedPath == null) {
                    InstallerUpdate.this.downloadComplete = true;
                    InstallerLog.info("Installer Update : Downloading update failed");
                    return;
                }
                if (InstallerUpdate.this.macDownloadedPath.equalsIgnoreCase(InstallerUpdate.this.CANCELLED)) {
                    InstallerLog.info("Installer Update : Downloading update cancelled");
                    return;
                }
                InstallerUpdate.this.downloadComplete = true;
            }
        };
        downloadThread.start();
        try {
            // An interrupt only cuts the wait short and is otherwise ignored.
            downloadThread.join();
        }
        catch (InterruptedException e) {}
        final boolean successCheck = this.extractAndLaunchMacInstaller(new File(this.macDownloadedPath));
        if (!successCheck) {
            InstallerLog.info("Installer Update : Unable to launch latest version of installer");
            this.macLaunchSuccess = false;
        }
        else {
            InstallerLog.info("Installer Update : Update installer launched");
            this.macLaunchSuccess = true;
        }
    }

    /**
     * Shows the dialog from createProgressBarDialog on its own thread, which polls every 100 ms
     * until a cancel or a finished download, then disposes the dialog. The caller is held for at
     * most 5 seconds.
     */
    private void showProgress() {
        try {
            final ProgressDialog dialog = this.createProgressBarDialog();
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    dialog.show();
                    dialog.setTitle(IAResourceBundle.getValue("InstallerUpdate.downloadProgressTitle"));
                    dialog.setVisible(true);
                    // keep the dialog in front of the active splash frame until the download ends,
                    // looking again every 100 ms
                    do {
                        try {
                            Thread.sleep(100L);
                        }
                        catch (InterruptedException e) {}
                        // The dialog is raised again only while parentFrame exists and is the
                        // active window; without initializeSplashParent it is shown once and left
                        // where it is.
                        if ((InstallerUpdate.this.cancelRequested && InstallerUpdate.this.downloadComplete) || InstallerUpdate.this.parentFrame == null || !InstallerUpdate.this.parentFrame.isActive()) {
                            continue;
                        }
                        dialog.setVisible(true);
                        dialog.toFront();
                    } while (!InstallerUpdate.this.cancelRequested && !InstallerUpdate.this.downloadComplete);
                    // Disposed on the event thread, where Cancel may be disposing it too.
                    SwingUtilities.invokeLater(dialog::dispose);
                }
            };
            thread.start();
            thread.join(5000L);
        }
        catch (Throwable t) {
            InstallerLog.info("Installer Update : Unable to show download progress status");
        }
    }

    // showUnixChoice 2 launches the installer in console mode
    private boolean doLaunch(String downloadedPath, int showUnixChoice) {
        // Windows runs the download directly. Other Unix systems mark it executable and start it
        // through a terminal. macOS unpacks the zip into the temp directory, marks the .app and
        // its resolved launcher executable, and opens it. The result is true once a process was
        // started, not once the new installer succeeds.
        boolean launchSuccess = false;
        String pathForLauncher = downloadedPath;
        try {
            if (ZGUtil.WIN32) {
                pathForLauncher = downloadedPath;
            }
            else if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                final String[] commandLine = { "/bin/chmod", "755", downloadedPath };
                Runtime.getRuntime().exec(commandLine).waitFor();
                pathForLauncher = downloadedPath;
            }
            else if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                // The bundle name replaces the last extension, so "/tmp/t/install.zip" gives
                // "/tmp/t/install.app"; a name without a dot just gets ".app" appended.
                File app = new File("");
                if (downloadedPath.lastIndexOf('.') != -1) {
                    app = new File(downloadedPath.substring(0, downloadedPath.lastIndexOf('.')) + ".app");
                }
                else {
                    app = new File(downloadedPath + ".app");
                }
                if (app.exists()) {
                    app.delete();
                }
                // Unpacked into the same temp directory the download was saved to, which is where
                // the .app path above points.
                final boolean isExtracted = this.extractArchive(downloadedPath, this.getTempPath());
                if (!isExtracted) {
                    return false;
                }
                final String[] chmodApp = { "/bin/chmod", "-R", "755", app.getAbsolutePath() };
                Runtime.getRuntime().exec(chmodApp).waitFor();
                String appName = app.getAbsolutePath();
                appName = appName.replace('\\', '/');
                // Spaces are escaped before the launcher is resolved inside the bundle.
                final String launcherPath = PathUtil.resolveExecutable(appName.replace(" ", "\\ "), PathUtil.getAppBundleName(appName), false);
                final String[] chmodLauncher = { "/bin/chmod", "-R", "755", launcherPath };
                Runtime.getRuntime().exec(chmodLauncher).waitFor();
                pathForLauncher = launcherPath;
                // Forces the non-console path, since the macOS launch below ignores the console
                // choice.
                showUnixChoice = 1;
            }
            // The console flag is appended to the single command string that the terminal program
            // runs.
            if (showUnixChoice == 2 && ZGUtil.UNIX && !ZGUtil.MACOSX) {
                return this.launchUnixInstaller(pathForLauncher + " -i console");
            }
            else if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                return this.launchUnixInstaller(pathForLauncher);
            }
            else if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                String path = pathForLauncher;
                // For an anonymous download, ANONYMOUS in the path is replaced by the recorded
                // MacOS file name, and ".app" is appended when that name has no dot.
                if (path.contains(this.ANONYMOUS)) {
                    path = path.replace(this.ANONYMOUS, this.anonymousAppFile);
                    if (path.lastIndexOf(".") == -1) {
                        path = path + ".app";
                    }
                }
                final String[] commandLineMacLauncher = { "/usr/bin/open", path };
                Runtime.getRuntime().exec(commandLineMacLauncher);
            }
            else if (showUnixChoice == 2) {
                final String[] launchConsole = { pathForLauncher, "-i", "console" };
                Runtime.getRuntime().exec(launchConsole);
            }
            else {
                final String[] launch = { pathForLauncher };
                Runtime.getRuntime().exec(launch);
            }
            launchSuccess = true;
        }
        catch (Throwable t) {
            launchSuccess = false;
        }
        return launchSuccess;
    }

    /**
     * Builds a fixed 400x150 dialog with a message row, a horizontal progress bar row, and a
     * Cancel button at the bottom right. Both closing the window and pressing Cancel set
     * cancelRequested and dispose the dialog. The download loop then returns CANCELLED after its
     * next chunk.
     */
    public ProgressDialog createProgressBarDialog() {
        final ProgressDialog progressDialog = new ProgressDialog(null, "");
        final StatusPanel downloadMsgInfo = new StatusPanel(IAResourceBundle.getValue("InstallerUpdate.downloadProgress"));
        final ProgressIndicator bar = ComponentFactory.create(SwingConstants.HORIZONTAL);
        final StatusPanel emptyPanel = new StatusPanel();
        final OptionButton cancel = new OptionButton(IAResourceBundle.getValue("PromptUserConsole.option1Label"));
        final ZGGridBagContainer panel = new ZGGridBagContainer();
        panel.add(downloadMsgInfo, 0, 0, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 10), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        panel.add(bar, 0, 1, GridBagConstraints.REMAINDER, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 20, 10), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        panel.add(emptyPanel, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        panel.add(cancel, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), GridBagConstraints.NORTHWEST, 0.0, 0.0);
        progressDialog.getContentPane().add(panel);
        progressDialog.setSize(new Dimension(400, 150));
        progressDialog.setResizable(false);
        progressDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                InstallerUpdate.this.cancelRequested = true;
                progressDialog.dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // Cancel reuses the closing handler found at listener index 1; if that index
                    // is missing or holds another type, the catch disposes the dialog directly.
                    InstallerUpdate.this.cancelRequested = true;
                    ((WindowAdapter)progressDialog.getWindowListeners()[1]).windowClosing(new WindowEvent(progressDialog, WindowEvent.WINDOW_CLOSING));
                }
                catch (Exception ex) {
                    progressDialog.dispose();
                }
            }
        });
        return progressDialog;
    }

    /**
     * The lax.resource.dir variable decides the special builds first: Windows pure 64-bit,
     * GenericUnix and UNIX_with_VM. Otherwise the OS flags choose the target. An unknown Unix or
     * any exception gives "", which matches no stored target and so leads to INVALID.
     */
    private static String getPlatform() {
        String platform = "";
        String iaBuildTarget = "";
        try {
            iaBuildTarget = (String)VariableFacade.getInstance().getVariable("lax.resource.dir");
            if (ZGUtil.WIN32) {
                if (iaBuildTarget.equalsIgnoreCase(TARGET_WINDOWS_PURE_64_BIT)) {
                    platform = TARGET_WINDOWS_PURE_64_BIT;
                }
                else {
                    platform = TARGET_WINDOWS;
                }
            }
            else if (ZGUtil.UNIX && !ZGUtil.MACOSX) {
                if (iaBuildTarget.equalsIgnoreCase(TARGET_GENERIC_UNIX)) {
                    platform = TARGET_GENERIC_UNIX;
                }
                else if (iaBuildTarget.equalsIgnoreCase(TARGET_UNIX_WITH_VM)) {
                    platform = TARGET_UNIX_WITH_VM;
                }
                else if (ZGUtil.UNIX_AIX) {
                    platform = TARGET_AIX;
                }
                else if (ZGUtil.UNIX_SOLARIS) {
                    platform = TARGET_SOLARIS;
                }
                else if (ZGUtil.UNIX_LINUX) {
                    platform = TARGET_LINUX;
                }
                else if (ZGUtil.UNIX_HPUX) {
                    platform = TARGET_HPUX;
                }
            }
            else if (ZGUtil.MACOS || ZGUtil.MACOSX) {
                platform = TARGET_MAC;
            }
        }
        catch (Exception ex) {
            platform = "";
        }
        return platform;
    }

    /**
     * Chooses the VM URL when the running installer had a VM bundled and the NoVM URL otherwise,
     * for this machine's platform; the result is a URL or INVALID.
     */
    private String getInstallerDownloadUrl() {
        String updateUrl = "";
        final boolean makeVMDist = LifeCycleManager.getInstaller().getInstaller().vmWasBundled();
        if (makeVMDist) {
            updateUrl = this.getValidatedVMUrlofTarget(getPlatform());
        }
        else {
            updateUrl = this.getValidatedNoVMUrlofTarget(getPlatform());
        }
        return updateUrl;
    }

    /**
     * Tries four terminal programs in a fixed order, passing the whole command after "-e". exec
     * throws when a program cannot be started, which moves on to the next one. The result is false
     * only when all four fail, and true as soon as one process starts.
     */
    private boolean launchUnixInstaller(final String commandToLaunch) {
        boolean launchSuccess = true;
        try {
            final String[] command = { "/usr/bin/gnome-terminal", "-e", commandToLaunch };
            Runtime.getRuntime().exec(command);
        }
        catch (Throwable t) {
            try {
                final String[] command = { "/usr/bin/xterm", "-e", commandToLaunch };
                Runtime.getRuntime().exec(command);
            }
            catch (Throwable t2) {
                try {
                    final String[] command = { "/usr/bin/konsole", "-e", commandToLaunch };
                    Runtime.getRuntime().exec(command);
                }
                catch (Throwable t3) {
                    try {
                        final String[] command = { "/usr/bin/terminator", "-e", commandToLaunch };
                        Runtime.getRuntime().exec(command);
                    }
                    catch (Throwable t4) {
                        launchSuccess = false;
                    }
                }
            }
        }
        return launchSuccess;
    }

    /**
     * Lazily creates the single shared instance; synchronization keeps two threads from each
     * creating one.
     */
    public static synchronized InstallerUpdate getInstance() {
        if (InstallerUpdate.instance == null) {
            InstallerUpdate.instance = new InstallerUpdate();
        }
        return InstallerUpdate.instance;
    }

    public boolean isInstallerUpdateRequired() {
        return this.isInstallerUpdateRequired;
    }

    /**
     * Returns "" until a check has stored an Id.
     */
    public String getUpdateId() {
        String id = (String)this.iaUpdateProps.get(this.UPDATE_ID_KEY);
        if (id == null) {
            id = "";
        }
        return id;
    }

    /**
     * Returns "" until a check found a higher version and stored it.
     */
    public String getLatestVersion() {
        String version = (String)this.iaUpdateProps.get(this.VERSION_KEY);
        if (version == null) {
            version = "";
        }
        return version;
    }

    /**
     * Returns the raw VM URL for a target, "" when absent, without validation.
     */
    public String getVMUrlofTarget(String target) {
        return this.getUrlofTarget(target, 1);
    }

    public String getNoVMUrlofTarget(String target) {
        return this.getUrlofTarget(target, 2);
    }

    /**
     * Validated NoVM lookup: a usable URL or INVALID.
     */
    public String getValidatedNoVMUrlofTarget(String target) {
        return this.getValidatedUrlofTarget(target, 2);
    }

    public String getValidatedVMUrlofTarget(String target) {
        return this.getValidatedUrlofTarget(target, 1);
    }

    /**
     * Writes iaupdate.xml into an UpdateMetadata folder beside installerOutputDir. For example,
     * "/b/out/Web" gives "/b/out/UpdateMetadata/iaupdate.xml". The single Update element carries
     * the product ID and the raw version string, without the variable substitution applied when
     * comparing versions. The downloadUrl field is set first because the target URLs are built
     * from it. Returns false if writing fails or anything throws.
     */
    public boolean createXML(String installerOutputDir, Installer iaProps, Map metaData, String downloadUrl) {
        boolean status = true;
        try {
            this.installer = iaProps;
            this.downloadUrl = downloadUrl;
            final File dir = new File(installerOutputDir);
            if (dir.getParent() != null) {
                installerOutputDir = dir.getParent();
            }
            File updateXmlDir = new File(installerOutputDir + File.separator + XML_BUILD_TARGET);
            if (!updateXmlDir.exists()) {
                // mkdir creates only the last folder, which suffices because its parent is the
                // existing parent of installerOutputDir.
                updateXmlDir.mkdir();
            }
            installerOutputDir = updateXmlDir + File.separator + IAUPDATE_XML;
            updateXmlDir = new File(installerOutputDir);
            XmlElement definition = new XmlElement(this.ROOT_ELEMENT);
            definition.setAttribute(this.NAMESPACE_ATTRIB, this.NAMESPACE_VAL);
            definition.setStyle(XmlStyle.DEFAULT);
            XmlElement updateElement = new XmlElement(this.UPDATE_ELEMENT);
            updateElement.setAttribute(this.UPDATE_ID_KEY, iaProps.getInstallerInfoData().getProductID());
            updateElement.setAttribute(this.VERSION_ATTRIB, iaProps.getInstallerInfoData().getVersionAsString());
            definition.addChild(updateElement);
            this.addTargetElements(updateElement, metaData);
            if (!this.writeToFile(updateXmlDir, definition)) {
                status = false;
            }
        }
        catch (Throwable t) {
            status = false;
        }
        return status;
    }

    /**
     * Keeps the frame owning the splash window for the progress dialog's raise checks; a lookup or
     * cast failure leaves parentFrame null, which turns those checks off.
     */
    public void initializeSplashParent(final Window splash) {
        try {
            if (splash != null) {
                this.parentFrame = (JFrame)WindowUtil.getParentFrame(splash);
            }
        }
        catch (Exception e) {
            this.parentFrame = null;
        }
    }

    /**
     * Creates "<name>.app" next to the zip, then unpacks the entries into the zip's own folder,
     * skipping any that normalize to a path outside it. It then marks the target executable and
     * opens it: for an anonymous download, the recorded MacOS file in the temp directory,
     * otherwise the .app folder. Returns false on any throwable, including a name without ".zip",
     * where indexOf gives -1 and substring throws.
     */
    public boolean extractAndLaunchMacInstaller(final File zipFile) {
        this.macLaunchSuccess = true;
        ZipFile zFile = null;
        FileOutputStream outStream = null;
        try {
            final File installerFile = new File(zipFile.getParent());
            // For example "/tmp/install.zip" gives "/tmp/install.app".
            final File installerDir = new File(installerFile, zipFile.getName().substring(0, zipFile.getName().indexOf(".zip")) + ".app");
            installerDir.mkdirs();
            zFile = new ZipFile(zipFile);
            InputStream entryStream = null;
            ZipEntry zipEntry = null;
            final Enumeration entries = zFile.entries();
            final byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry)entries.nextElement();
                entryStream = null;
                if (zipEntry.isDirectory()) {
                    final File file = new File(installerFile, zipEntry.getName());
                    final Path dirTarget = file.toPath().normalize();
                    final Path dirBase = installerFile.toPath().normalize();
                    if (!dirTarget.startsWith(dirBase)) {
                        InstallerLog.warning("Skipping bad zip directory entry outside target dir in InstallerUpdate.extractAndLaunchMacInstaller: " + zipEntry.getName() + " -> " + file.getAbsolutePath());
                    }
                    else {
                        // A directory already on disk is skipped, so unpacking over an earlier run
                        // does not fail.
                        if (file.exists()) {
                            continue;
                        }
                        file.mkdirs();
                    }
                }
                else {
                    entryStream = zFile.getInputStream(zipEntry);
                    if (entryStream == null) {
                        continue;
                    }
                    final File zFileEntry = new File(installerFile, zipEntry.getName());
                    final Path fileTarget = zFileEntry.toPath().normalize();
                    final Path fileBase = installerFile.toPath().normalize();
                    if (!fileTarget.startsWith(fileBase)) {
                        InstallerLog.warning("Skipping bad zip file entry outside target dir in InstallerUpdate.extractAndLaunchMacInstaller: " + zipEntry.getName() + " -> " + zFileEntry.getAbsolutePath());
                        entryStream.close();
                        entryStream = null;
                    }
                    else {
                        final File fileParent = new File(new File(zFileEntry.getAbsolutePath()).getParent());
                        if (!fileParent.exists()) {
                            fileParent.mkdirs();
                        }
                        // The last file whose parent folder is MacOS wins when several qualify.
                        if (zipFile.getName().contains(this.ANONYMOUS) && zFileEntry.getParentFile() != null && zFileEntry.getParentFile().getName().equals("MacOS")) {
                            this.anonymousAppFile = zFileEntry.getName();
                        }
                        outStream = new FileOutputStream(zFileEntry);
                        int n = 0;
                        while ((n = entryStream.read(buf)) != -1) {
                            outStream.write(buf, 0, n);
                        }
                        entryStream.close();
                        outStream.close();
                    }
                }
            }
            // The anonymous launch path is built from the temp directory, which is where the
            // download and its unpacked contents were placed.
            if (installerDir.getName().contains(this.ANONYMOUS)) {
                if (this.anonymousAppFile.lastIndexOf(".") == -1) {
                    // A recorded name such as "Setup" becomes "Setup.app" before it is opened.
                    this.anonymousAppFile = this.anonymousAppFile + ".app";
                }
                final File launcherFile = new File(this.getTempPath() + File.separator + this.anonymousAppFile);
                final String[] commandLine = { "/bin/chmod", "-R", "755", launcherFile.getAbsolutePath() };
                Runtime.getRuntime().exec(commandLine).waitFor();
                final String[] commandLineMacLauncher = { "/usr/bin/open", launcherFile.getAbsolutePath() };
                Runtime.getRuntime().exec(commandLineMacLauncher);
            }
            else {
                final String[] commandLine = { "/bin/chmod", "-R", "755", installerDir.getAbsolutePath() };
                Runtime.getRuntime().exec(commandLine).waitFor();
                final String[] commandLineMacLauncher = { "/usr/bin/open", installerDir.getAbsolutePath() };
                Runtime.getRuntime().exec(commandLineMacLauncher);
            }
            this.macLaunchSuccess = true;
        }
        catch (Throwable t) {
            this.macLaunchSuccess = false;
        }
        finally {
            // closing the zip file closes its entry streams too
            try {
                if (outStream != null) {
                    outStream.close();
                }
                if (zFile != null) {
                    zFile.close();
                }
            }
            catch (Exception e) {}
        }
        return this.macLaunchSuccess;
    }
}
