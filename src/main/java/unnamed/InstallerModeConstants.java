package unnamed;

/**
 * UI mode names, indexed by the mode numbers InstallerModeController uses.
 */
public interface InstallerModeConstants
{
    String[] UI_MODE_NAMES = { "UNKNOWN", "AWT", "SWING", "CONSOLE", "SILENT" };
}
