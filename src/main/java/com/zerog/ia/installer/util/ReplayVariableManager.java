package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import unnamed.InstallerLog;
import unnamed.InstallerModeController;

/**
 * Writes the response file that -r asks for: this run's UI mode as INSTALLER_UI and its installer
 * properties, so that -f on the file repeats the run.
 */
public class ReplayVariableManager
{
    private static ReplayVariableManager instance = null;
    private boolean enabled = false;
    private String outputFile = null;

    public static synchronized ReplayVariableManager getInstance()
    {
        if (instance == null)
        {
            instance = new ReplayVariableManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setOutputFile(String outputFile)
    {
        this.outputFile = outputFile;
    }

    /**
     * Writes the response file when it was asked for; called as the installer ends.
     */
    public void writeResponseFile()
    {
        if (!enabled || outputFile == null)
        {
            return;
        }
        Properties response = new Properties();
        response.putAll(InstallerModeController.getInstallerProperties());
        response.setProperty("INSTALLER_UI", InstallerModeController.isSilentMode() ? "SILENT"
                : InstallerModeController.isConsoleMode() ? "CONSOLE" : "GUI");
        // A folder gets installer.properties inside it, as isWritableLocation tested.
        File file = new File(outputFile);
        try (OutputStream out = new FileOutputStream(file.isDirectory() ? new File(file, "installer.properties") : file))
        {
            response.store(out, "Replay feature output");
        } catch (IOException e)
        {
            InstallerLog.error("Could not write the response file " + outputFile + ": " + e.getMessage());
        }
    }
}
