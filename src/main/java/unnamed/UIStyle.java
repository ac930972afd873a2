package unnamed;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Fonts and colours of the install panels, from the look and feel.
 */
public class UIStyle
{
    public static Font controlFont = UIManager.getFont("CheckBox.font");
    public static Font promptFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD);

    public static Font getTextFont()
    {
        return UIManager.getFont("TextArea.font");
    }

    public static Color getTextColor()
    {
        return UIManager.getColor("Label.foreground");
    }
}
