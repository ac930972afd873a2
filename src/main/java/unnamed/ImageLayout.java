package unnamed;

/**
 * Sizes of the install frame's image panel. The image sits inside a two-pixel bevel on each side.
 */
public class ImageLayout
{
    public static final int panelWidth = 174;
    public static final int panelHeight = 334;
    public static final int imageWidth = panelWidth - 4;
}
