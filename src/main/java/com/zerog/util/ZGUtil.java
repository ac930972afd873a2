package com.zerog.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JComponent;

/**
 * Platform flags, read from os.name, and helpers the installer shares.
 */
public class ZGUtil
{
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);

    public static final boolean MACOSX = OS_NAME.startsWith("mac os x");
    public static final boolean MACOS = OS_NAME.startsWith("mac");
    public static final boolean WIN32 = OS_NAME.startsWith("windows");
    public static final boolean MS = WIN32;
    public static final boolean UNIX_LINUX = OS_NAME.startsWith("linux");
    public static final boolean UNIX_AIX = OS_NAME.startsWith("aix");
    public static final boolean UNIX_SOLARIS = OS_NAME.startsWith("solaris") || OS_NAME.startsWith("sunos");
    public static final boolean UNIX_HPUX = OS_NAME.startsWith("hp-ux");
    public static final boolean UNIX = !WIN32 && !OS_NAME.isEmpty();

    /** The JDK home read from the installer properties, once it was found to hold bin/java. */
    private static File validatedJdkHome = null;

    /**
     * True when the installer was started by java itself. The native launcher names the
     * application in the system property lax.application.name.
     */
    public static boolean getRunningPure()
    {
        return System.getProperty("lax.application.name") == null;
    }

    /**
     * True on macOS when the installer was restarted with administrator rights.
     */
    public static boolean isRunningAuthenticator()
    {
        return MACOSX && "root".equals(System.getProperty("user.name"));
    }

    /**
     * True on macOS when an authenticated installer runs from inside its application bundle.
     */
    public static boolean isThisAuthenticatedInstallersOnOSX()
    {
        return isRunningAuthenticator() && System.getProperty("user.dir").contains(".app/Contents/MacOS");
    }

    /**
     * Reads JDK_HOME from the installer properties and keeps it when it holds bin/java.
     */
    public static boolean readAndValidateJDKProperties(Properties properties)
    {
        String jdkHome = properties.getProperty("JDK_HOME");
        if (jdkHome == null || !new File(jdkHome, "bin" + File.separator + (WIN32 ? "java.exe" : "java")).isFile())
        {
            return false;
        }
        validatedJdkHome = new File(jdkHome);
        return true;
    }

    public static Image getARGBImage(Image image, int width, int height)
    {
        BufferedImage argb = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = argb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return argb;
    }

    /**
     * Makes the component and every Swing component inside it non-opaque.
     */
    public static void makePanelTransparent(JComponent component)
    {
        component.setOpaque(false);
        for (Component child : component.getComponents())
        {
            if (child instanceof JComponent)
            {
                makePanelTransparent((JComponent) child);
            }
        }
    }
}
