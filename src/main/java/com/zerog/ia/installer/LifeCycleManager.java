/*
 * main drives start-up in order. It loads the project through getInstaller and parses the command
 * line, then disables the response file when its path cannot be written. It runs the update check
 * when an update URL is set and settles the UI mode. Finally it either opens the wizard on the
 * event dispatch thread or exits with 0. getInstaller loads the project once, on first use, and
 * every later caller shares that result.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGSys;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import unnamed.InstallerModeController;

/**
 * Starts the installer: loads the project, reads the command line, checks for a newer installer
 * and, in GUI mode, opens the install wizard.
 */
public class LifeCycleManager
{
    /**
     * Computed once, when the class loads; a headless VM gives false.
     */
    public static boolean platformSupportsGUI = !GraphicsEnvironment.isHeadless();
    public static String pathRollbackUninstaller = null;
    private static String commandlineJVMSecurityCheck = null;
    private static InstallerMetaData installerMetaData = null;

    public static void setCommandlineJVMSecurityCheck(String check)
    {
        commandlineJVMSecurityCheck = check;
    }

    /**
     * The loaded project, loaded on the first call.
     */
    public static synchronized InstallerMetaData getInstaller()
    {
        // The method is synchronized, so concurrent first callers still load the project only
        // once.
        if (installerMetaData == null)
        {
            try
            {
                installerMetaData = new InstallerMetaData();
            } catch (IOException e)
            {
                // Wraps the checked exception as an unchecked one, so main stops with it when the
                // project is missing or unreadable.
                throw new IllegalStateException("The installer's project could not be read", e);
            }
        }
        return installerMetaData;
    }

    public static void main(String[] args)
    {
        final Installer installer = getInstaller().getInstaller();
        String unwritableResponsePath = InstallerModeController.processCommandLine(args, false);
        // A non-empty result names a response file path that cannot be written, and recording is
        // then switched off.
        if (unwritableResponsePath != null && !unwritableResponsePath.isEmpty())
        {
            ZGSys.err.println("The response file cannot be written to " + unwritableResponsePath
                    + "; the installer goes on without it.");
            ReplayVariableManager.getInstance().setEnabled(false);
        }
        String updateUrl = installer.getUpdateUrl();
        // A URL of only whitespace skips the update check.
        if (!updateUrl.trim().isEmpty())
        {
            InstallerUpdate update = InstallerUpdate.getInstance();
            update.doInstallerUpdateAction(installer, updateUrl);
            // The prompt appears only when the check found that an update is required.
            if (update.isInstallerUpdateRequired())
            {
                update.promptUserForUpdate(
                        MessageFormat.format(IAResourceBundle.getValue("InstallerUpdate.prompt"), update.getLatestVersion()),
                        IAResourceBundle.getValue("InstallerUpdate.promptTitle"));
            }
        }
        if (InstallerModeController.getUiMode() == 0)
        {
            // No valid mode was chosen, which counts as GUI: ask for it, so that a VM without a
            // display falls back to console.
            InstallerModeController.setUiMode("GUI");
        }
        if (InstallerModeController.isGuiMode())
        {
            // The wizard is built on the event dispatch thread; main returns and Swing keeps the
            // program running.
            SwingUtilities.invokeLater(() -> AAMgr.open(installer, installer.getActions()));
        } else
        {
            // Outside GUI mode the installer ends here with code 0 and shows nothing.
            installer.exit(0);
        }
    }
}
