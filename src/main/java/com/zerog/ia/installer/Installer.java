/*
 * Builds an installer's settings from project properties in the constructor: product id and
 * version, maintenance flags, the frame setting, the bundled-VM flag, the update URL and the
 * action list. The getters then expose these values. Missing keys fall back to empty strings or
 * false. The constructor adds a message action when message.file is set, followed by a licence
 * action. exit writes the response file before ending the VM.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.DisplayScrollingMessage;
import com.zerog.ia.installer.actions.LicenseAgrAction;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.ReplayVariableManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * An installer as its project describes it: product, maintenance settings, frame settings, update
 * URL and actions.
 */
public class Installer
{
    private final InstallerInfoData installerInfoData;
    private final MaintModeConfigs maintModeConfigs;
    private final InstallFrameConfigurator installFrameConfigurator;
    private final boolean vmBundled;
    private final String updateUrl;
    /**
     * getActions returns this list itself, so callers see and can change the same list.
     */
    private final List<Action> actions = new ArrayList<Action>();

    public Installer(Properties project)
    {
        installerInfoData = new InstallerInfoData(project.getProperty("product.id", ""),
                project.getProperty("product.version", ""));
        maintModeConfigs = new MaintModeConfigs(flag(project, "maintenance.addFeatures"),
                flag(project, "maintenance.repair"));
        installFrameConfigurator = new InstallFrameConfigurator(flag(project, "frame.innerBorder"));
        vmBundled = flag(project, "vm.bundled");
        updateUrl = project.getProperty("update.url", "");
        // A message.file of only whitespace counts as unset. When it is set, the message action is
        // added before the licence action, and the wizard, which follows list order, shows it
        // first.
        if (!project.getProperty("message.file", "").trim().isEmpty())
        {
            actions.add(new DisplayScrollingMessage(this, project));
        }
        // The licence action is added whatever the settings hold, reading its keys under the
        // "license." prefix.
        actions.add(new LicenseAgrAction(this, project, "license."));
    }

    /**
     * A true/false setting of the project; false when it is missing.
     */
    public static boolean flag(Properties project, String key)
    {
        // The value is trimmed, and parseBoolean ignores case: " TRUE " gives true, while "yes" or
        // "1" gives false.
        return Boolean.parseBoolean(project.getProperty(key, "false").trim());
    }

    public InstallerInfoData getInstallerInfoData()
    {
        return installerInfoData;
    }

    public MaintModeConfigs getMaintModeConfigs()
    {
        return maintModeConfigs;
    }

    public InstallFrameConfigurator getInstallFrameConfigurator()
    {
        return installFrameConfigurator;
    }

    public boolean vmWasBundled()
    {
        return vmBundled;
    }

    /**
     * The iaupdate.xml URL to check for a newer installer; empty when there is none.
     */
    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public List<Action> getActions()
    {
        return actions;
    }

    /**
     * Ends the installer, writing the response file first when -r asked for one.
     */
    public void exit(int code)
    {
        // The response file must be written first, because System.exit does not return.
        ReplayVariableManager.getInstance().writeResponseFile();
        System.exit(code);
    }

    public static class InstallerInfoData
    {
        private final String productID;
        private final String version;

        InstallerInfoData(String productID, String version)
        {
            this.productID = productID;
            this.version = version;
        }

        public String getProductID()
        {
            return productID;
        }

        /**
         * The product version as the project gives it; it may hold $VARIABLE$ references.
         */
        public String getVersionAsString()
        {
            return version;
        }
    }

    public static class MaintModeConfigs
    {
        private final boolean addFeaturesEnabled;
        private final boolean repairInstallsEnabled;

        MaintModeConfigs(boolean addFeaturesEnabled, boolean repairInstallsEnabled)
        {
            this.addFeaturesEnabled = addFeaturesEnabled;
            this.repairInstallsEnabled = repairInstallsEnabled;
        }

        public boolean isAddFeaturesEnabled()
        {
            return addFeaturesEnabled;
        }

        public boolean isRepairInstallsEnabled()
        {
            return repairInstallsEnabled;
        }
    }
}
