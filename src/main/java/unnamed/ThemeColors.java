/*
 * Gives the base colour: dark grey under the designer's black theme, else light grey.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;

import java.awt.Color;

/**
 * Colours of the current theme.
 */
public class ThemeColors
{
    public static Color getBaseColor()
    {
        return DesignerColorPalette.DESIGNER_THEME_BLACK ? new Color(60, 63, 65) : new Color(214, 217, 223);
    }
}
