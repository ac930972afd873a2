package com.zerog.util;

import java.io.File;

/**
 * The installer's temporary folders, created when asked for: the system one is java.io.tmpdir,
 * the common one a folder of the installer's inside it.
 */
public class TemporaryDirectory
{
    public static File getSystemInstance()
    {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return dir;
    }

    public static File getCommonInstance()
    {
        File dir = new File(getSystemInstance(), "ia_common");
        dir.mkdirs();
        return dir;
    }
}
