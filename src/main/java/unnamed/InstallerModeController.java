/*
 * Holds the installer's run settings in static fields: the UI mode and its lock, the silent flag,
 * installer properties, maintenance and rollback state, and response-file settings.
 * processCommandLine is the main entry. It parses the arguments, decides where a response file
 * (-r) is written, applies the locale and temp-dir options, and finds and loads a properties file
 * from -f or from a default in the installer directory. It then merges -D properties and sets the
 * UI mode. An explicit mode locks it, so applyUiModeIfUnlocked cannot override it later. The
 * installer directory and base name come from the first line of the sea_loc file, which is read at
 * most once. All state is shared, so the mode getters report 0 (unknown) and defaults until
 * processCommandLine has run.
 */
package unnamed;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.IACommandLineParserNew;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;
import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class InstallerModeController implements InstallerModeConstants
{
    /**
     * Receives the properties file contents, the -l locale and the -D command-line properties.
     * getInstallerProperties hands out this same instance, so callers see later changes until
     * resetInstallerProperties swaps in a new set.
     */
    private static InstallerPropertySet installerProperties = new InstallerPropertySet();
    // 0 = unknown, 2 = GUI, 3 = console, 4 = silent
    private static int uiMode = 0;
    /**
     * True once a non-empty UI mode came from -i, -m or the properties file; while true,
     * applyUiModeIfUnlocked does nothing.
     */
    private static boolean uiModeLocked = false;
    /**
     * Set by -u or when the project has no InstallProgressAction. This is separate from uiMode 4,
     * which isSilentMode reports.
     */
    private static boolean silent = false;
    /**
     * While true, getExtractorDir returns the rollback uninstaller path instead of the sea_loc
     * directory.
     */
    private static boolean maintenanceRollback = false;
    /**
     * Holds the array passed to the last processCommandLine call that had at least one argument;
     * it stays null if no arguments were ever given.
     */
    private static String[] commandLineArgs = null;
    /**
     * Recorded by setMaintenanceRollback before it forces silent mode; nothing here resets it to
     * false.
     */
    private static boolean guiModeBeforeRollback = false;

    private static boolean silentModeBeforeRollback = false;
    private static boolean installerFlag = false;

    /**
     * Absolute path of the properties file processCommandLine loaded; stays empty if none was
     * found.
     */
    private static String propertiesFilePath = "";

    /**
     * Becomes true when processCommandLine falls back to looking for a default properties file in
     * the installer directory; each call first resets it to false.
     */
    private static boolean defaultSearchActive = false;
    /**
     * Becomes true when the parser returned no -r value, so no response-file path was checked.
     */
    private static boolean fileSearchSkipped = false;

    private static boolean seaInfoLoaded = false;
    public static boolean getInstallerFlag()
    {
        return installerFlag;
    }

    public static void setInstallerFlag(boolean flag)
    {
        installerFlag = flag;
    }

    /**
     * Returns -1 until setMaintMode is called, because of the field's initial value.
     */
    public static short getMaintMode()
    {
        return maintMode;
    }

    public static void setMaintMode(short maintMode)
    {
        InstallerModeController.maintMode = maintMode;
    }

    public static boolean isMaintenanceEnabled()
    {
        return maintenanceEnabled;
    }

    public static void setMaintenanceEnabled(boolean maintenanceEnabled)
    {
        InstallerModeController.maintenanceEnabled = maintenanceEnabled;
    }

    public static String getPropertiesFilePath()
    {
        return propertiesFilePath;
    }

    public static void setPropertiesFilePath(String aPropertiesFilePath)
    {
        propertiesFilePath = aPropertiesFilePath;
    }

    /**
     * Resets the installer properties.
     */
    public static void resetInstallerProperties()
    {
        installerProperties = new InstallerPropertySet();
    }

    /**
     * Process the command line arguments and return the -r path if it could not be
     * used as the location of the response file.
     */
    public static String processCommandLine( final String[] args, final boolean isMediaLocked )
    {
        // Chosen with precedence -i, then the properties file, then -m (only without a file);
        // passed to setUiModeFromCommandLine at the end.
        String strUiModeOption = null;
        // Ends up empty when the -r path was absent, had no value or was accepted; a non-empty
        // result is an -r path that failed the writability test.
        String retPath = "";

        // Both flags describe only this call, so they are cleared before any search.
        setDefaultSearchActive(false);
        setFileSearchSkipped(false);

        boolean isCmdHelp = false;

        try
        {
            IACommandLineParserNew iparser = null;
            String strPropertiesFileName = null;

            //Process given command-Line arguments
            if ( args.length > 0 )
            {
                // Concatenates every argument with no separator, so the later comparison with "-r"
                // holds only when the sole argument is -r. For example {"-r"} gives "-r" and
                // {"-r","-?"} gives "-r-?".
                String argStr = "";

                commandLineArgs = args;

                for(int argCounter = 0; argCounter < args.length ; argCounter++)
                {
                    argStr+=args[argCounter];
                    // Help is detected by a literal, case-insensitive scan before the parser runs,
                    // so it works even if parsing fails.
                    if (("-help".equalsIgnoreCase(args[argCounter])) || ("/help".equalsIgnoreCase(args[argCounter])))
                    {
                        isCmdHelp = true;
                    }
                }

                iparser =  IACommandLineParserNew.getInstance();

                // Makes the shared parser report unknown options as errors.
                iparser.setPrintErrorOnUnrecogonizedOption(true);

                try
                {
                    // A parse failure counts as a help request, so usage is printed and the VM
                    // exits below unless the only argument was -r.
                    iparser.parseArguements( args );
                }
                catch (CommandLineParseException e)
                {
                    isCmdHelp = true;
                }
                // A null result sends control to the else branch, which scans for a bare -r.
                retPath = iparser.getArgument("r");
                String locationOfInstaller = null;

                try
                {
                    // Pure-Java runs and macOS use the working directory as the installer
                    // location. Elsewhere the first line of the sea_loc file names the launcher,
                    // and its parent directory is used. If that file cannot be read, the working
                    // directory is used, as for pure-Java runs.
                    if (ZGUtil.getRunningPure() || ZGUtil.MACOSX)
                    {
                        File symFile = new File(System.getProperty("user.dir"));
                        locationOfInstaller = symFile.getAbsolutePath();
                    } else
                    {
                        BufferedReader seaLoc = new BufferedReader(new InputStreamReader(new FileInputStream(SeaLocation.getSeaLocFile()),
                                "UTF-8"));
                        String locationOfSea = seaLoc.readLine();
                        seaLoc.close();
                        File seaFile = new File(locationOfSea);
                        locationOfInstaller = seaFile.getParent();
                    }
                }
                catch (IOException ee)
                {
                    locationOfInstaller = new File(System.getProperty("user.dir")).getAbsolutePath();
                    // The missing-file message is suppressed only when the mode set by an earlier
                    // call is already silent (4).
                    if (getUiMode() != 4)
                    {
                        InstallerLog.error("Installer: No 'sea_loc' in working directory, could not define $EXTRACTOR_EXECUTABLE$");
                    }
                }

                if (retPath != null)
                {
                    // Any -r value turns on response recording, even one that later proves
                    // unwritable.
                    ReplayVariableManager.getInstance().setEnabled(true);
                    String dataDir = System.getProperty("user.dir");
                    String[] fileStrings = { "./", ".\\", "../", "..\\"};
                    if (!retPath.equals(""))
                    {
                        boolean fullPath = false;
                        // A path starting with ./, .\, ../ or ..\ is resolved against the
                        // installer location, except in silent runs or on macOS. For example,
                        // installer location /opt/inst and "./resp.txt" give
                        // "/opt/inst/./resp.txt", because Paths.get does not normalize.
                        if (!isSilent() && TextUtil.startsWithAny(retPath, fileStrings) && !ZGUtil.MACOSX)
                        {
                            retPath = Paths.get(locationOfInstaller, retPath).toString();
                            fullPath = true;
                        }
                        // If the location cannot be created, retPath keeps its value and is
                        // returned, so the caller can handle the unusable path.
                        if (isWritableLocation(retPath))
                        {

                            File fTest = new File(retPath);
                            // A path that was not resolved above but lies under the working
                            // directory is moved to the installer location. With working directory
                            // /home/u, "resp.txt" keeps its name there. "sub/resp.txt" contains
                            // the separator, so it becomes installer.properties in the installer
                            // location.
                            if (!fullPath && fTest.getAbsolutePath().startsWith(dataDir)
                                    && !ZGUtil.MACOSX)
                            {
                                if (retPath.indexOf(PathUtil.separator) == -1)
                                {
                                    ReplayVariableManager.getInstance().setOutputFile(
                                            locationOfInstaller + PathUtil.separator + fTest.getName());
                                } else
                                {
                                    ReplayVariableManager.getInstance().setOutputFile(
                                            locationOfInstaller + PathUtil.separator + "installer.properties");
                                }
                            } else
                            {
                                // Paths outside the working directory, already-resolved paths and
                                // all macOS paths are used exactly as given.
                                ReplayVariableManager.getInstance().setOutputFile(retPath);
                            }
                            // Clearing it tells the caller that the path was accepted.
                            retPath = "";
                        }
                    }
                } else
                {
                    setFileSearchSkipped(true);
                    // A bare -r writes the response file next to the installer.
                    for ( int i = 0; i < args.length; i++ )
                    {
                        // Only an argument exactly equal to "-r" enables recording; without one,
                        // the replay settings are left as they were.
                        if ( args[i].equals("-r"))
                        {
                            ReplayVariableManager.getInstance().setEnabled(true);
                            ReplayVariableManager.getInstance().setOutputFile(
                                    locationOfInstaller + PathUtil.separator + "installer.properties");
                        }
                    }
                    retPath = "";
                }

                // Processing jvm secure folder check commandline option.
                try
                {
                    // Only "true" or "false" (any case) is forwarded; other values are ignored,
                    // and any exception is logged without stopping the parse.
                    String flgSecureJVM = iparser.getDArguement("jvm.securefolder.check");

                    if (flgSecureJVM != null)
                    {
                        if ((flgSecureJVM.equalsIgnoreCase("true")) || (flgSecureJVM.equalsIgnoreCase("false")))
                        {
                            LifeCycleManager.setCommandlineJVMSecurityCheck(flgSecureJVM);
                        }
                    }

                } catch (Exception e)
                {
                    InstallerLog.error("Problem occurred while parsing jvm security commandline option");
                }

                // The locale splits at the first underscore. "fr_ca" gives language "fr" and
                // country "CA". A leading underscore, as in "_ca", fails the >0 test, so the whole
                // string becomes the language.
                String locale = iparser.getArgument("l");
                String country = "";
                String language = "";
                if (locale != null)
                {
                    System.out.println("locale being set to: " + locale);
                    installerProperties.put("locale", locale);

                    if (locale.indexOf("_") > 0)
                    {
                        country = locale.substring(locale.indexOf("_") + 1);
                        language = locale.substring(0, locale.indexOf("_"));
                    } else
                    {
                        language = locale;
                    }

                    Locale desLocale = new Locale(language, country.toUpperCase());

                    // if the desired locale settings are not supported, use the default locale settings
                    if (!desLocale.equals(IAResourceBundle.setDesiredResourceBundle(desLocale).getLocaleInfo().getLocale()))
                    {
                        ZGSys.out.println("The desired locale is not supported by this installer.");
                        LocaleInfo.setCurrent(LocaleInfo.forLocale(desLocale));
                        installerProperties.put("locale",
                                LocaleInfo.getCurrent().getLocale().toString());
                    }
                }

                // Set temp directory for Mac OS X
                String tempDir = iparser.getArgument("tempdir");

                // -tempdir takes effect only on macOS; on other platforms it is read and ignored
                // here.
                if (tempDir != null && ZGUtil.MACOSX)
                {
                    System.setProperty("java.io.tmpdir", tempDir);
                }

                if (iparser.getArgument("?") != null)
                {
                    isCmdHelp = true;
                }

                if (!argStr.equals("-r") && isCmdHelp)
                {
                    printUsage(false, isMediaLocked);
                    // The VM exits with status 1001; the sleep and endless loop keep this thread
                    // from going on while shutdown runs.
                    System.exit(1001);
                    // Wait here until the VM has exited.
                    try
                    {
                        Thread.sleep(1000L);
                    } catch (Throwable t)
                    {
                    }
                    while (true)
                    {
                    }
                }

                strPropertiesFileName = iparser.getArgument("f");
                InstallerLog.debug("propertiesFileName = " + strPropertiesFileName);

                // Assigned directly, so without -u the flag becomes false for this run; with no
                // arguments at all, it keeps its earlier value.
                silent = iparser.getArgument("u") != null;

                if (iparser.getArgument("d") != null)
                {
                    System.getProperties().put("lax.debug.all", "true");
                }
            }

            if (!silent)
            {
                // Without a progress action in the project, the run is treated as silent even when
                // -u was not given.
                silent = !Action.isFound("InstallProgressAction");
            }

            File dFile = null;
            // A -f name is tried as given first, then inside the extractor directory. For example,
            // "resp.properties" missing from the working directory becomes
            // <extractorDir>/resp.properties.
            if (strPropertiesFileName != null)
            {
                dFile = new File(strPropertiesFileName);
                if (!dFile.exists() || dFile.isDirectory())
                {
                    //check in installer directory
                    strPropertiesFileName = getExtractorDir() + File.separator + strPropertiesFileName;
                    dFile = new File(strPropertiesFileName);
                    if (!dFile.exists() || dFile.isDirectory())
                    {
                        dFile = null;
                    }
                }
            }
            if (dFile == null)
            { // look for default in the installer directory
                setDefaultSearchActive(true);
                strPropertiesFileName = getExtractorDir() + File.separator;

                Boolean defaultPropFilesearch = true;
                // When this launcher property is "true", only the macOS walk-up below is skipped;
                // the extractor directory is still searched.
                if (System.getProperty("com.flexera.cd.launcher") != null && System.getProperty("com.flexera.cd.launcher").equals("true"))
                {
                    defaultPropFilesearch = false;
                }

                //searching for properties file on OSX
                if (ZGUtil.isThisAuthenticatedInstallersOnOSX() && defaultPropFilesearch)
                {
                    // File drops the trailing separator, so three getParentFile calls climb three
                    // levels. For example, /a/b/c/d/ ends at /a.
                    File fileLoc = new File(strPropertiesFileName);
                    fileLoc = fileLoc.getParentFile();
                    fileLoc = fileLoc.getParentFile();
                    fileLoc = fileLoc.getParentFile();
                    strPropertiesFileName = fileLoc.getPath() + File.separator;
                    InstallerLog.debug("Default properties location[Authenticated]  = " + strPropertiesFileName);
                    dFile = new File(strPropertiesFileName + "installer.properties");
                } else
                {
                    InstallerLog.debug("Default properties location = " + strPropertiesFileName);
                    dFile = new File(strPropertiesFileName + "installer.properties");
                }
                // if we didn't find installer.properties, look for <installer name>.properties in the same directory
                if (!dFile.exists() || dFile.isDirectory())
                {
                    // The second default candidate is the installer's base name from sea_loc plus
                    // ".properties".
                    dFile = new File(strPropertiesFileName + getSeaFilename() + ".properties");
                    if (!dFile.exists() || dFile.isDirectory())
                    {
                        dFile = null;
                    }
                }
            }

            if (dFile != null)
            {
                setPropertiesFilePath(dFile.getAbsolutePath());
                // Loading always happens when a file was found; only the UI mode it yields depends
                // on -i.
                String fileUiModeOption = loadPropertiesFile(dFile);
                // the UI mode from the properties file is used unless -i was given
                if (iparser == null || iparser.getArgument("i") == null)
                {
                    strUiModeOption = fileUiModeOption;
                }
            } else if (iparser != null && iparser.getArgument("m") != null)
            {
                // -m supplies the mode only when no properties file was found.
                strUiModeOption = iparser.getArgument("m");
            }

            if (dFile == null)
            {
                boolean propOptionPresent = false;

                // A -f argument that led to no usable file (not even a default) is a usage error
                // and ends the run through the catch below.
                for ( int i = 0; i < args.length; i++ )
                {
                    if ( args[i].equals("-f") )
                        propOptionPresent = true;
                }
                if (propOptionPresent)
                {
                    ZGSys.err.println("Error! - Valid properties/response file not specified in command line and not found in default directory");
                    throw new IllegalArgumentException();
                }
            }

            if (iparser != null)
            {
                if (iparser.getArgument("i") != null)
                    strUiModeOption = iparser.getArgument("i");
                // -D properties are copied over the file's values, so the command line wins for a
                // key set in both places.
                copyProperties(iparser.getProperties(), installerProperties);
            }
        }

        catch (IllegalArgumentException e)
        {
            // Prints usage with the illegal-values header, then exits with status 1001 the same
            // way as the help path.
            printUsage(true, true);
            System.exit(1001);
            // Wait here until the VM has exited.
            try
            {
                Thread.sleep(1000L);
            } catch (Throwable t)
            {
            }
            while (true)
            {
            }
        }
        // Runs even when there were no arguments, so the platform default mode still applies.
        setUiModeFromCommandLine(strUiModeOption);
        return retPath;
    }

    public static void printUsage(boolean tellThemTheyFoobared, boolean isMediaLocked)
    {
        // The name shown falls back from the sea_loc base name, to the lax.application.name system
        // property, to a placeholder. Calling getSeaFilename may trigger the one-time sea_loc
        // read.
        String installerName = getSeaFilename();

        if (installerName == null)
            installerName = System.getProperty("lax.application.name");
        if (installerName == null)
            installerName = "<NameOfInstaller>";

        if (tellThemTheyFoobared)
        {
            ZGSys.err.println("Command Line Arguments contain illegal values.");
            ZGSys.err.println();
        }

        ZGSys.err.println("Usage: " + installerName + " [-f <path_to_installer_properties_file> | -options]");
        ZGSys.err.println("            (to execute the installer)");
        ZGSys.err.println();
        ZGSys.err.println("Where options include:");
        ZGSys.err.println("    -? \t    Show this help text");
        ZGSys.err.println("    -h \t    Show this help text");
        ZGSys.err.println("    -help   Show this help text");
        ZGSys.err.println("    --help  Show this help text");
        ZGSys.err.println("    -i [gui | console | silent]");
        ZGSys.err.println("            Specify the user interface mode for the installer");
        ZGSys.err.println("    -tempdir <path>");
        ZGSys.err.println("            Specify the path for Temp Directory for the installer");
        ZGSys.err.println("    -D<name>=<value>");
        ZGSys.err.println("            Specify installer properties");

        ZGSys.err.println("    -r <path_to_generate_response_file>");
        ZGSys.err.println("            Generates response file.");

        ZGSys.err.println("JVM heap size options are only applicable to Installers");
        ZGSys.err.println("    -jvmxms <size>");
        ZGSys.err.println("            Specify JVM initial heap size.");
        ZGSys.err.println("    -jvmxmx <size>");
        ZGSys.err.println("            Specify JVM maximum heap size.");
        // The maintenance options (-add, -remove, -repair, -uninstall) are listed only for
        // media-locked builds.
        if (isMediaLocked)
        {
            ZGSys.err.println("The options field may also include the following in case of uninstaller");
            ZGSys.err.println("if it is enabled for Maintenance Mode");
            ZGSys.err.println("    -add <feature_name_1> [<feature_name_2 ...]");
            ZGSys.err.println("            Add Specified Features");
            ZGSys.err.println("    -remove <feature_name_1> [<feature_name_2 ...]");
            ZGSys.err.println("            Remove Specified Features");
            ZGSys.err.println("    -repair");
            ZGSys.err.println("            Repair Installation");
            ZGSys.err.println("    -uninstall");
            ZGSys.err.println("            Uninstall");
            ZGSys.err.println();
        }
        ZGSys.err.println("Notes:");
        ZGSys.err.println("    1. The path to the installer properties file may be either absolute,");
        ZGSys.err.println("       or relative to the directory in which the installer resides.");
        ZGSys.err.println("    2. If an installer properties file is specified and exists, all other");
        ZGSys.err.println("       command line options will be ignored.");
        ZGSys.err.println("    3. If a properties file named either 'installer.properties' or ");
        ZGSys.err.println("       <NameOfInstaller>.properties resides in the same directory as the");
        ZGSys.err.println("       installer, it will automatically be used, overriding all other command");
        ZGSys.err.println("       line options, unless the '-f' option is used to point to another valid");
        ZGSys.err.println("       properties file.");
        ZGSys.err.println("    4. If an installer properties file is specified but does not exist, the");
        ZGSys.err.println("       default properties file, if present, will be used.  Otherwise, any");
        ZGSys.err.println("       supplied command line options will be used, or if no additional");
        ZGSys.err.println("       options were specified, the installer will be run using the default");
        ZGSys.err.println("       settings.");
    }

    /**
     * Reads the file as UTF-8 into installerProperties and returns the UI mode it names. Returns
     * "" when aFile is null or reading fails, and null when neither mode key is present.
     */
    private static String loadPropertiesFile(File aFile)
    {
        String strUIModeToReturn = "";
        if (aFile != null)
        {
            try
            {
                InstallerLog.debug("Installer PropertiesFile = " + aFile.getAbsolutePath());
                installerProperties.loadFromReader(
                        new InputStreamReader(new FileInputStream(aFile), "UTF-8"), true);

                if (installerProperties != null)
                {
                    if (ZGUtil.readAndValidateJDKProperties(installerProperties))
                    {
                        InstallerLog.debug("JDK properties validated and cached successfully");
                    }
                }
                if (ZGUtil.WIN32 && installerProperties != null)
                {
                    String uDir = installerProperties.getProperty("USER_INSTALL_DIR");
                    String uSci = installerProperties.getProperty("USER_SHORTCUTS");
                    // On Windows, a path value with no backslash at all is checked against the raw
                    // file text.
                    boolean needUDir = uDir != null && !uDir.contains("\\");
                    boolean needUSci = uSci != null && !uSci.contains("\\");

                    if (needUDir || needUSci)
                    {
                        // A null map (read error) or an empty one leaves the loaded values
                        // untouched.
                        Map<String, String> overrides = readWindowsPathOverrides(aFile.getAbsolutePath());
                        if (overrides != null && !overrides.isEmpty())
                        {
                            if (needUDir && overrides.containsKey("USER_INSTALL_DIR"))
                            {
                                installerProperties.put("USER_INSTALL_DIR", overrides.get("USER_INSTALL_DIR"));
                            }
                            if (needUSci && overrides.containsKey("USER_SHORTCUTS"))
                            {
                                installerProperties.put("USER_SHORTCUTS", overrides.get("USER_SHORTCUTS"));
                            }
                        }
                    }
                }
                // ia.installer.interface takes priority over INSTALLER_UI.
                strUIModeToReturn = installerProperties.getProperty("ia.installer.interface");
                if (strUIModeToReturn == null)
                {
                    strUIModeToReturn = installerProperties.getProperty("INSTALLER_UI");
                }

                // Both mode keys are removed so they do not stay on as ordinary installer
                // properties.
                installerProperties.remove("ia.installer.interface");
                installerProperties.remove("INSTALLER_UI");
            } catch (FileNotFoundException e)
            {
                InstallerLog.warning("The installer properties file was not found.  Using installer defaults.");
            } catch (IOException e)
            {
                InstallerLog.warning("Error loading the installer properties file.  Using installer defaults.");
            }
        }
        return strUIModeToReturn;
    }

    /**
     * Scans the file line by line for USER_INSTALL_DIR and USER_SHORTCUTS, taking the text after
     * the first '=' trimmed and unescaped. For example, "USER_INSTALL_DIR = C:\Apps\Tool" yields
     * "C:\Apps\Tool". Blank lines and lines starting with # or ! are skipped. Any exception makes
     * it return null.
     */
    private static Map<String, String> readWindowsPathOverrides(String filePath)
    {
        Map<String, String> result = new HashMap<String, String>();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null)
            {
                String trimmedLine = line.trim();
                if (trimmedLine.isEmpty() || trimmedLine.startsWith("#") || trimmedLine.startsWith("!"))
                {
                    continue;
                }

                int equalIdx = trimmedLine.indexOf('=');
                // equalIdx > 0 skips lines with no '=' and lines whose key would be empty.
                if (equalIdx > 0)
                {
                    String key = trimmedLine.substring(0, equalIdx).trim();
                    String value = trimmedLine.substring(equalIdx + 1).trim();

                    if ("USER_INSTALL_DIR".equals(key) || "USER_SHORTCUTS".equals(key))
                    {
                        result.put(key, value);
                    }
                }

                // Reading stops once both keys are found. Until then, a repeated key overwrites
                // its earlier value.
                if (result.containsKey("USER_INSTALL_DIR") && result.containsKey("USER_SHORTCUTS"))
                {
                    break;
                }
            }
        } catch (Exception ex)
        {
            return null;
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException ignored)
                {
                }
            }
        }
        return result;
    }

    private static void setUiModeLocked(boolean locked)
    {
        uiModeLocked = locked;
    }

    /**
     * A null or empty option unlocks the mode and uses the platform default from
     * lax.installer.*.ui.default system properties. On macOS the fallback order is macOS, then
     * Unix, then "GUI". A non-empty option locks the mode. The mode is applied only when the final
     * string is non-blank, so a blank platform default or a whitespace-only option leaves uiMode
     * unchanged.
     */
    private static void setUiModeFromCommandLine(String strUiModeOption)
    {
        final String sourceName = "InstallerModeController::setInstallerUIModeFromCommandLineArgumens()";

        if ( strUiModeOption == null) logDebug(sourceName, "mode=<null>");
        else                                  logDebug(sourceName, "mode=" + strUiModeOption);

        if (strUiModeOption == null || strUiModeOption.equals(""))
        {
            setUiModeLocked(false);
            strUiModeOption = "";
            if (ZGUtil.MACOSX)
            {
                // Use the platform's default UI mode
                strUiModeOption = System.getProperty("lax.installer.macosx.ui.default");
                if (strUiModeOption == null)
                {
                    strUiModeOption = System.getProperty("lax.installer.unix.ui.default","GUI");
                }
                InstallerLog.debug("MacOSX Default UIMode is: " + strUiModeOption);
            } else if (ZGUtil.UNIX)
            {
                // Use the platform's default UI mode
                strUiModeOption = System.getProperty("lax.installer.unix.ui.default","");
                InstallerLog.debug("Unix Default UIMode is: " + strUiModeOption);
            } else if(ZGUtil.WIN32)
            {
                // Use the platform's default UI mode
                strUiModeOption = System.getProperty("lax.installer.windows.ui.default","");
                InstallerLog.debug("Windows Default UIMode is: " + strUiModeOption);
            }
        }
        else // a UI mode was given explicitly
        {
            setUiModeLocked(true);
        }

        if (strUiModeOption != null && !strUiModeOption.trim().equals(""))
        {
            setUiMode(strUiModeOption);
        }
    }

    /**
     * requestedMode must be non-null; it is trimmed and upper-cased, so " text " becomes "TEXT"
     * and maps to 3. "GUI" and UI_MODE_NAMES[2] go through selectGuiOrConsoleMode, as does [1]
     * after a warning. Any unmatched name prints an error and resets uiMode to 0.
     */
    public static void setUiMode(String requestedMode)
    {
        String tmpUiModeString = requestedMode.trim().toUpperCase(IAResourceBundle.getDefaultLocale());

        if (tmpUiModeString.equals("GUI") || tmpUiModeString.equals(UI_MODE_NAMES[2]))
        {
            uiMode = selectGuiOrConsoleMode();
        } else if (tmpUiModeString.equals(UI_MODE_NAMES[1]))
        {
            InstallerLog.warning("AWT UI mode not supported.  Installer will run in SWING mode.");
            uiMode = selectGuiOrConsoleMode();
        } else if (tmpUiModeString.equals("TEXT") || tmpUiModeString.equals(UI_MODE_NAMES[3]))
        {
            uiMode = 3;
        } else if ( tmpUiModeString.equals(UI_MODE_NAMES[4]) )
        {
            uiMode = 4;
        } else
        {
            ZGSys.err.println();
            ZGSys.err.println("'" + tmpUiModeString +"' is not a valid user interface mode.");
            ZGSys.err.println();
            uiMode = 0;
        }
    }

    /**
     * Lets later settings change the mode only when no explicit mode was given on the command line
     * or in the properties file.
     */
    public static void applyUiModeIfUnlocked(String requestedMode)
    {
        if (uiModeLocked)
        {
            return;
        } else
        {
            setUiMode(requestedMode);
        }
        return;
    }

    //
    // The value getUiMode() returns when running in GUI mode.
    //
    public static int getGuiModeValue()
    {
        return 2;
    }

    //
    // Decides whether to run GUI or console, depending on whether the
    // platform supports a GUI.
    //
    private static int selectGuiOrConsoleMode()
    {
        int whichWayWeGo = 0;  // unknown, not GUI, not Console
        if (LifeCycleManager.platformSupportsGUI)
        {
            whichWayWeGo = 2;
        } else
        {
            ZGSys.err.println();
            ZGSys.err.println("Graphical installers are not supported by the VM. The console mode should be used instead...");
            ZGSys.err.println();

            whichWayWeGo = 3;
        }
        return whichWayWeGo;
    }

    /**
     * Set after the first attempt even if it failed, so a missing or unreadable sea_loc is not
     * retried and seaFilename stays null.
     */
    private static boolean seaInfoLoadedFlag = false;
    private static String seaFilename = null;
    private static String extractorDir = null;

    /**
     * Takes the first line of sea_loc as the launcher path, keeps its parent directory and strips
     * the last extension from its name. For example, "/opt/x/setup.bin" gives "/opt/x" and
     * "setup"; a name with no dot is kept whole. Any exception is only logged at debug level.
     */
    private static void loadSeaInfo()
    {

        if (!seaInfoLoadedFlag)
        {
            try
            {
                BufferedReader sea_loc = new BufferedReader(
                        new InputStreamReader(new FileInputStream(SeaLocation.getSeaLocFile()), "UTF-8"));

                String seaFullPath = sea_loc.readLine();
                sea_loc.close();
                File seaFullPathFile = new File(seaFullPath);
                extractorDir = seaFullPathFile.getParent();
                seaFilename = seaFullPathFile.getName();
                int index = seaFilename.lastIndexOf(".");

                if (index != -1)
                {
                    seaFilename = seaFilename.substring(0, index);
                    InstallerLog.debug("seaFilename = " + seaFilename);
                }

            } catch (Exception e1)
            {
                // no real harm in the exception
                InstallerLog.debug("InstallerModeController: No lock file present.");
            }
        }
        seaInfoLoadedFlag = true;
    }

    private static String getSeaFilename()
    {
        if (seaFilename == null)
        {
            loadSeaInfo();
        }
        return seaFilename;
    }

    /**
     * During a maintenance rollback, each call overwrites the cached value with the rollback
     * uninstaller path. Otherwise the sea_loc directory is loaded lazily, with the working
     * directory as the fallback.
     */
    private static String getExtractorDir()
    {
        if (isMaintenanceRollback())
        {
            extractorDir = LifeCycleManager.pathRollbackUninstaller;
        } else if (extractorDir == null)
        {
            loadSeaInfo();
            if (extractorDir == null)
            {
                InstallerLog.debug("Extractor Directory Not Found, using 'user.dir'");
                extractorDir = System.getProperty("user.dir");
            }
        }
        return extractorDir;
    }

    /**
     * 0 until a mode is set; see the field comment for the values.
     */
    public static int getUiMode()
    {
        return uiMode;
    }

    public static String getLocale()
    {
        return installerProperties.getProperty("locale");
    }

    /**
     * True only when iashowtooltip, trimmed, equals "true" in any case.
     */
    public static boolean isTooltipEnabled()
    {
        if (null != installerProperties.getProperty("iashowtooltip") && installerProperties.getProperty("iashowtooltip").trim().toLowerCase().equalsIgnoreCase("true"))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Reports the silent flag, which is independent of uiMode; isSilentMode checks the mode
     * instead.
     */
    public static boolean isSilent()
    {
        return silent;
    }

    public static void setSilent(boolean silent)
    {
        InstallerModeController.silent = silent;
    }

    public static boolean isMaintModeEnabled()
    {
        return maintModeEnabled;
    }

    public static void setMaintModeEnabled(boolean maintModeEnabled)
    {
        InstallerModeController.maintModeEnabled = maintModeEnabled;
    }

    /**
     * Returns the live instance, so changes made by callers affect this class's view.
     */
    public static Properties getInstallerProperties()
    {
        return installerProperties;
    }

    /**
     * Copies every entry of newProps into oldProps and overwrites existing keys; keys are cast to
     * String.
     */
    private static void copyProperties(Properties newProps, Properties oldProps)
    {
        if (newProps != null)
        {
            for (Enumeration e = newProps.keys(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                oldProps.put(key, newProps.get(key));
            }
        }
    }

    public static void logDebug(String classname, String str)
    {

    }

    /**
     * True only for console mode (3).
     */
    public static boolean isConsoleMode()
    {
        if (uiMode == 4)
        {
            return false;
        }
        if (uiMode == 3)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True only for silent mode (4).
     */
    public static boolean isSilentMode()
    {
        if (uiMode == 4)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True for every mode except console (3) and silent (4), so the unknown mode 0 counts as GUI.
     */
    public static boolean isGuiMode()
    {
        if (uiMode == 4 || uiMode == 3)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Returns the same array that was passed to processCommandLine.
     */
    public static String[] getCommandLineArgs()
    {
        return commandLineArgs;
    }

    public static boolean isMaintenanceRollback()
    {
        return maintenanceRollback;
    }

    /**
     * Records the current mode, then forces silent mode (4) whatever the argument is. Because
     * isGuiMode counts mode 0, an unset mode also sets guiModeBeforeRollback. The "before" flags
     * are only ever set to true here.
     */
    public static void setMaintenanceRollback(boolean maintenanceRollback)
    {
        //
        // Remember whether we were running in GUI/Silent mode before the rollback
        //
        if (isGuiMode())
        {
            guiModeBeforeRollback = true;
        }

        if (uiMode == 4)
        {
            silentModeBeforeRollback = true;
        }

        InstallerModeController.maintenanceRollback = maintenanceRollback;
        uiMode = 4;

        if (maintenanceRollback)
        {
            // The variable is unlocked just long enough for the write and then relocked. When it
            // does not exist yet, the value is still set. Clearing rollback only relocks it and
            // leaves its value as it was.
            InstallerVariable var = VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if(var != null)
            {
                var.setUnlocked(true);
            }
            VariableManager.getInstance().setVariable("IA_ROLLBACK", "true");
            if(var != null)
            {
                var.setUnlocked(false);
            }
        } else {
            InstallerVariable var = VariableManager.getInstance().getVariable("IA_ROLLBACK");
            if(var != null)
            {
                var.setUnlocked(false);
            }
        }
    }

    public static boolean isGuiModeBeforeRollback()
    {
        return guiModeBeforeRollback;
    }

    public static boolean isSilentModeBeforeRollback()
    {
        return silentModeBeforeRollback;
    }

    /**
     * Checks if the file at <code>path</code> (or installer.properties inside it, if it
     * is a directory) can be created.
     *
     * @param path - File or directory to be tested for writability
     * @return true if the file could be created
     */
    public static boolean isWritableLocation(String path)
    {
        String seaDir = "";
        String slash = File.separator;
        String propertiesFile = "";

        boolean targetIsWritable = false;
        File testFile = new File(path);
        if (testFile.isDirectory())
        {
            propertiesFile = testFile.getAbsolutePath();
            if (!propertiesFile.endsWith(File.separator))
                propertiesFile += File.separator;
            propertiesFile += "installer.properties";
        } else
        {
            propertiesFile = path;
        }
       FileOutputStream out = null;

        try
        {
            out = new FileOutputStream(propertiesFile);
            out.close();
            targetIsWritable = true;
        } catch (IOException ex)
        {
            targetIsWritable = false;
        } finally
        {
            if (new File(propertiesFile).exists() && targetIsWritable)
            {
                new File(propertiesFile).delete();
            }
        }
        return targetIsWritable;
    }

    /**
     * True only when maintenance mode is enabled and getMaintMode returns 1 or 3.
     */
    public static boolean isMaintenanceAction()
    {
        if (isMaintModeEnabled())
        {
            short maintenanceMode = getMaintMode();
            if (maintenanceMode == 1
                    || maintenanceMode == 3)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds one more condition to isMaintenanceAction: the installer must also have add-features or
     * repair enabled.
     */
    public static boolean isAddOrRepairAction(Installer ins)
    {
        if (isMaintModeEnabled()
                && (ins.getMaintModeConfigs().isAddFeaturesEnabled() || ins.getMaintModeConfigs().isRepairInstallsEnabled()))
        {
            short maintenanceMode = getMaintMode();
            if (maintenanceMode == 1
                    || maintenanceMode == 3)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only stored here; processCommandLine enables response recording through
     * ReplayVariableManager, not through this flag.
     */
    public static void setReplayEnabled(boolean replayEnabled)
    {
        InstallerModeController.replayEnabled = replayEnabled;
    }

    public static boolean isReplayEnabled()
    {
        return replayEnabled;
    }

    public static boolean isMediaLocked()
    {
        return mediaLocked;
    }

    public static void setMediaLocked(boolean isLocked)
    {
        mediaLocked = isLocked;
    }

    public static boolean isDefaultSearchActive()
    {
        return defaultSearchActive;
    }

    public static void setDefaultSearchActive(boolean find)
    {
        defaultSearchActive = find;
    }

    public static boolean isFileSearchSkipped()
    {
        return fileSearchSkipped;
    }

    public static void setFileSearchSkipped(boolean skipped)
    {
        fileSearchSkipped = skipped;
    }

    /**
     * The only flag that isMaintenanceAction and isAddOrRepairAction read; maintenanceEnabled
     * below is a separate value.
     */
    private static boolean maintModeEnabled = false;
    private static boolean mediaLocked = false;
    /**
     * The initial -1 keeps isMaintenanceAction and isAddOrRepairAction false until a mode is set.
     */
    private static short maintMode = -1;
    private static boolean maintenanceEnabled = false;

    private static boolean replayEnabled = false;
}
