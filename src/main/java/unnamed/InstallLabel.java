package unnamed;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label justified 0 left, 1 center or 2 right. Its tooltip, when tooltips are shown, is its
 * component ID.
 */
public class InstallLabel extends JLabel
{
    private static final int[] ALIGNMENTS = { SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT };
    private String componentId = null;

    public InstallLabel(String text, int justification)
    {
        super(text, ALIGNMENTS[justification]);
    }

    public void setLabelText(String text)
    {
        setText(text);
    }

    public void setComponentId(String componentId)
    {
        this.componentId = componentId;
    }

    public String getToolTip()
    {
        return componentId;
    }

    public void applyToolTip(String tip)
    {
        setToolTipText(tip);
    }
}
