/*
 * Keeps a position, size and style fixed at construction and draws check box parts on request.
 * paintBox and paintPressed fill the interior and then outline it, while paintCheck and
 * paintPartial draw only a mark, so a mark drawn after a box appears on top of it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Paints a check box of the given size at (x, y). Style 1 is the dark theme, 2 the light one;
 * the box, check and marks are drawn in the graphics' current colour.
 */
public class CheckBoxPainter
{
    private final int x;
    private final int y;
    private final int size;
    private final int style;

    public CheckBoxPainter(int x, int y, int size, int style)
    {
        this.x = x;
        this.y = y;
        this.size = size;
        this.style = style;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getBoxSize()
    {
        return size;
    }

    public Rectangle getBounds()
    {
        return new Rectangle(x, y, size, size);
    }

    public void paintBox(Graphics g)
    {
        // Any style other than 1 gets the white fill, not only style 2.
        paintFilledBox(g, style == 1 ? Color.darkGray : Color.white);
    }

    public void paintCheck(Graphics g)
    {
        // With size 13 at (0,0), the check runs from (3,6) down to (5,10) and up to (10,3); it is
        // drawn twice, one pixel lower the second time, for a two-pixel stroke.
        int left = x + 3;
        int middle = x + size / 2 - 1;
        int bottom = y + size - 3;
        for (int i = 0; i < 2; i++)
        {
            g.drawLine(left, y + size / 2 + i, middle, bottom + i);
            g.drawLine(middle, bottom + i, x + size - 3, y + 3 + i);
        }
    }

    public void paintPartial(Graphics g)
    {
        // Inset by 3 pixels: with size 13 this is an 8 by 8 square covering (3,3) to (10,10).
        g.fillRect(x + 3, y + 3, size - 5, size - 5);
    }

    public void paintPressed(Graphics g)
    {
        paintFilledBox(g, Color.gray);
    }

    private void paintFilledBox(Graphics g, Color fill)
    {
        // The caller's colour is saved and restored, so the outline and any later mark use it.
        Color mark = g.getColor();
        g.setColor(fill);
        g.fillRect(x + 1, y + 1, size - 1, size - 1);
        g.setColor(mark);
        g.drawRect(x, y, size, size);
    }
}
