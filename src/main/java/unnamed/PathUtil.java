package unnamed;

import java.io.File;

public class PathUtil
{
    public static final String separator = File.separator;

    /**
     * The launcher inside a macOS application bundle: Contents/MacOS/&lt;bundle name&gt;. With
     * mustExist, null when there is no such file.
     */
    public static String resolveExecutable(String appPath, String bundleName, boolean mustExist)
    {
        String launcher = appPath + "/Contents/MacOS/" + bundleName;
        if (mustExist && !new File(launcher).isFile())
        {
            return null;
        }
        return launcher;
    }

    /**
     * The name of a .app bundle without its extension: /tmp/Setup.app gives Setup.
     */
    public static String getAppBundleName(String appPath)
    {
        String name = new File(appPath).getName();
        return name.endsWith(".app") ? name.substring(0, name.length() - 4) : name;
    }
}
