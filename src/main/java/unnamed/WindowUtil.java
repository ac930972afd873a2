package unnamed;

import java.awt.Component;
import java.awt.Frame;

public class WindowUtil
{
    /**
     * The frame that holds the component, the component itself when it is one, else null.
     */
    public static Frame getParentFrame(Component component)
    {
        for (Component c = component; c != null; c = c.getParent())
        {
            if (c instanceof Frame)
            {
                return (Frame) c;
            }
        }
        return null;
    }
}
