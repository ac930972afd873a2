package unnamed;

import javax.swing.JCheckBox;

/**
 * A check box whose tooltip, when tooltips are shown, is its component ID.
 */
public class ToolTipCheckBox extends JCheckBox
{
    private String componentId = null;

    public ToolTipCheckBox(String label)
    {
        super(label);
    }

    public void setComponentId(String componentId)
    {
        this.componentId = componentId;
    }

    public String getToolTip()
    {
        return componentId;
    }
}
