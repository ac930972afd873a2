/*
 * Static methods that each return a new control; the check box and radio button come out
 * non-opaque, and the progress bar indeterminate.
 */
package unnamed;

/**
 * Makes the installer's controls.
 */
public class ComponentFactory
{
    public static InstallButtonGroup createButtonGroup()
    {
        return new InstallButtonGroup();
    }

    public static InstallRadioButton createRadioButton(String label)
    {
        return new InstallRadioButton(label);
    }

    public static InstallCheckBox createCheckBox(String label)
    {
        return new InstallCheckBox(label);
    }

    /**
     * An indeterminate progress bar; orientation 0 is horizontal, 1 vertical.
     */
    public static ProgressIndicator create(int orientation)
    {
        // Any other value is passed on unchanged, and JProgressBar rejects it with an
        // IllegalArgumentException.
        return new ProgressIndicator(orientation);
    }
}
