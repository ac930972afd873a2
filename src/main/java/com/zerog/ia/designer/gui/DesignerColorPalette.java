package com.zerog.ia.designer.gui;

/**
 * The designer's colour theme: black when the system property ia.designer.theme is "black".
 */
public class DesignerColorPalette
{
    public static final boolean DESIGNER_THEME_BLACK = "black".equalsIgnoreCase(System.getProperty("ia.designer.theme"));
}
