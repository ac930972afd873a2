package unnamed;

/**
 * Settings of the installer's panels, taken from the installer properties.
 */
public class UISettings
{
    /**
     * 1 shows every licence as plain text, HTML ones too; set by the installer property
     * ia.text.render.mode.
     */
    public static int getTextRenderMode()
    {
        String mode = InstallerModeController.getInstallerProperties().getProperty("ia.text.render.mode", "0");
        try
        {
            return Integer.parseInt(mode.trim());
        } catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
