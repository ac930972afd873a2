package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Panel for the display of images
 */
public class ImagePanel extends BasePanel 
{
    // Instance data
    public Image image;
    private boolean useIcon = false;
    private ImageIcon icon = null;   // only used when useIcon is true
    private int width = -1;
    private int height = -1;

    public ImagePanel() {
        image = null;
        setOpaque(false);
    }

    public void setImageSize(int w, int h) {
        // Layout and repaint happen only when the size actually changes.
        boolean resize = (width != w || height != h);
        width  = w;
        height = h;
        if (resize) {
            this.revalidate();
            this.repaint();
        }
    }

    /**
     *  Overrides Swing method.
     */
    public Dimension getSize() {
        // The explicit size applies only in icon mode with both dimensions positive. Otherwise
        // the image gives it, and without an image there is nothing to show; a size of -1 means
        // the image is still loading.
        if (useIcon && width > 0 && height > 0) {
            return new Dimension(width, height);
        } else if (image == null) {
            return new Dimension(0, 0);
        } else {
            return new Dimension(image.getWidth(this), image.getHeight(this));
        }
    }

    /**
     *  Overrides Swing method.
     */
    @Override
    public Dimension getPreferredSize() {
        // Preferred, minimum and maximum sizes are all the same, so layouts keep the panel at
        // exactly this size.
        return getSize();
    }

    /**
     *  Overrides Swing method.
     */
    @Override
    public Dimension getMinimumSize() {
        return getSize();
    }

   /**
     *  Overrides Swing method.
     */
    @Override
    public Dimension getMaximumSize() {
        return getSize();
    }
    
    public void paint(Graphics g) {
        if (g !=null && image != null)
        {
            if (useIcon && icon != null) {
                if (width > 0 && height > 0) {
                    g.drawImage(icon.getImage(), 0, 0, width, height, this);
                }
                else {
                    icon.paintIcon(this, g, 0, 0);
                }
            } else {
                // Loading progress does not repaint from here; setImageOptions already prepared
                // the image with this panel as observer.
                g.drawImage(image, 0, 0, null);
            }
        }
        // Drawn after the image, so child components appear on top of it.
        super.paint(g);
    }
    
    /**
     * Sets the image without using an ImageIcon.
     */
    public void setImage(Image image2) {
        setImageOptions(image2, false);
    }

    /**
     *  Enhanced version of setImage that allows you to optionally
     *  use an ImageIcon.  If you are going to resize the image
     *  use setImageOptions(#, true) and setImageSize(#, #).  
     */
    public void setImageOptions(Image image2, boolean useIcon) {
        image = image2;
        this.useIcon = useIcon;
        // Cleared on every call so an earlier icon is never painted for a new image or mode.
        icon = null;
        if (image != null) {
            if (this.useIcon) {
                icon = new ImageIcon(image);
                // Images that load incrementally or animate repaint this panel.
                icon.setImageObserver(this);
            } else {
                prepareImage(image, image.getWidth(this), image.getHeight(this), this);
            }
        }
    }
    
    public Image getImage() {
        return image;
    }
}
