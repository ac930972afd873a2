package com.zerog.ia.installer.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.text.Bidi;

import unnamed.LocaleInfo;

/**
 * Right-to-left support, following the orientation of the current locale. Justifications are the
 * label ones: 0 left, 1 center, 2 right.
 */
public class BidiUtil
{
    private static final char RIGHT_TO_LEFT_EMBEDDING = '\u202B';
    private static final char POP_DIRECTIONAL_FORMATTING = '\u202C';

    public boolean isBiDiString(String text)
    {
        return text != null && Bidi.requiresBidi(text.toCharArray(), 0, text.length());
    }

    public ComponentOrientation getPreferredOrientation()
    {
        return ComponentOrientation.getOrientation(LocaleInfo.getCurrent().getLocale());
    }

    public void applyComponentOrientation(Component component)
    {
        component.applyComponentOrientation(getPreferredOrientation());
    }

    /**
     * Mirrors left and right for a right-to-left locale.
     */
    public int resolveJustification(int justification)
    {
        if (getPreferredOrientation().isLeftToRight() || justification == 1)
        {
            return justification;
        }
        return justification == 0 ? 2 : 0;
    }

    /**
     * Embeds the text right to left for a right-to-left locale; null stays null.
     */
    public String applyTextOrientation(String text)
    {
        if (text == null || getPreferredOrientation().isLeftToRight())
        {
            return text;
        }
        return RIGHT_TO_LEFT_EMBEDDING + text + POP_DIRECTIONAL_FORMATTING;
    }
}
