/*
 * Tooltip check box made non-opaque so that its parent's background shows through.
 */
package unnamed;

public class InstallCheckBox extends ToolTipCheckBox
{
    public InstallCheckBox(String label)
    {
        super(label);
        setOpaque(false);
    }
}
