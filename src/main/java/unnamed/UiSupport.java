package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;

public class UiSupport
{
    /**
     * True when the screen draws images with an alpha channel as they are: 24 bits or more a
     * pixel.
     */
    public static final boolean nativeImageSupport = !GraphicsEnvironment.isHeadless()
            && GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayMode().getBitDepth() >= 24;

    /**
     * Waits until the image is loaded for the component.
     */
    public static void loadImage(Image image, Component component)
    {
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image, 0);
        try
        {
            tracker.waitForID(0);
        } catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }
}
