/*
 * Paints an image at a fixed size set by ImageLayout's panel dimensions, optionally framed with a
 * two-pixel sunken bevel in theme colours. setImage stores the image, passes it with this view to
 * UiSupport.loadImage, and repaints. paintComponent draws it with quality rendering hints, two
 * pixels in from the frame. On macOS or Windows, or when UiSupport reports native image support,
 * the image is drawn directly; elsewhere it first goes through ZGUtil.getARGBImage.
 */
package unnamed;

import com.zerog.util.ZGUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Component for the display of images, with an optional bevelled border
 */
public class ImageView extends JComponent
{
    // Instance data
    public Image image = null;
    private boolean bordered = false;

    public ImageView(boolean isBordered) {
        setOpaque(false);
        bordered = isBordered;
    }

    /**
     * Ignores the actual bounds. The preferred, minimum and maximum sizes all return this value,
     * so layout managers keep the view at ImageLayout's panel size.
     */
    public Dimension getSize() {
        return new Dimension(ImageLayout.panelWidth, ImageLayout.panelHeight);
    }

    /**
     *  Overrides Swing method.
     */
    public Dimension getPreferredSize() {
        return getSize();
    }

    /**
     *  Overrides Swing method.
     */
    public Dimension getMaximumSize() {
        return getSize();
    }

    /**
     *  Overrides Swing method.
     */
    public Dimension getMinimumSize() {
        return getSize();
    }

    public void paintComponent(Graphics g) {

        Graphics2D g2 = null;
        // With no image, or while the view is not on screen, nothing is drawn here;
        // super.paintComponent still runs.
        if (g !=null && image != null && isShowing())
        {
            g2 = (Graphics2D) g;

            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, 
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                
            // The width comes from ImageLayout.imageWidth and the height from the component's
            // current height, so the image is scaled to both.
            if (ZGUtil.MACOS || UiSupport.nativeImageSupport || ZGUtil.WIN32) {
                g2.drawImage(image, 2, 2, ImageLayout.imageWidth, getHeight(), this);
            } else {
                g2.drawImage(ZGUtil.getARGBImage(image, ImageLayout.imageWidth, getHeight()), 2, 2, ImageLayout.imageWidth, getHeight(), this);
            }
            if (bordered)
            {
                // Top/left edges are darker than bottom/right edges, which gives a sunken bevel.
                // The outer lines use outerShadow and the brighter colour; the inner lines use
                // innerShadow and the base colour.
                Color outerShadow = ThemeColors.getBaseColor().darker();
                Color innerShadow = ThemeColors.getBaseColor().darker().darker().darker().darker();
                Color base = ThemeColors.getBaseColor();
                
                g2.setColor(ThemeColors.getBaseColor().brighter());
                // For a panel 100 wide and a component 50 high, the outer right edge is x=99 and
                // the outer bottom edge y=48. The inner lines sit one pixel further in, at x=98
                // and y=47.
                g2.drawLine(ImageLayout.panelWidth - 1, 0, ImageLayout.panelWidth - 1, this.getHeight() - 2);
                g2.drawLine(0, this.getHeight() - 2, ImageLayout.panelWidth - 1, this.getHeight() - 2);
                g2.setColor(base);
                g2.drawLine(ImageLayout.panelWidth - 2, 1, ImageLayout.panelWidth - 2, this.getHeight() - 3);
                g2.drawLine(1, this.getHeight() - 3, ImageLayout.panelWidth - 3, this.getHeight() - 3);
                g2.setColor(outerShadow);
                g2.drawLine(0, 0, ImageLayout.panelWidth - 1, 0);
                g2.drawLine(0, 0, 0, this.getHeight() - 2);
                g2.setColor(innerShadow);
                g2.drawLine(1, 1, ImageLayout.panelWidth - 2, 1);
                g2.drawLine(1, 1, 1, this.getHeight() - 3);

            }
        }

        super.paintComponent(g2);
    }
    
    /**
     * A null image just clears the view; the repaint happens either way.
     */
    public void setImage(Image image2) {
        image = image2;
        if (image != null) {
            UiSupport.loadImage(image, this);
        }
        this.repaint();
    }
}
