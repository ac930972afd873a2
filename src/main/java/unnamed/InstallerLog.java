package unnamed;

import com.zerog.util.ZGSys;

/**
 * The installer's one logger. Lines go to the error stream; debug lines only while the system
 * property lax.debug.all is "true", which the -d option sets.
 */
public class InstallerLog
{
    public static void info(String message)
    {
        ZGSys.err.println(message);
    }

    public static void warning(String message)
    {
        ZGSys.err.println("Warning: " + message);
    }

    public static void error(String message)
    {
        ZGSys.err.println("Error: " + message);
    }

    public static void debug(String message)
    {
        if ("true".equals(System.getProperty("lax.debug.all")))
        {
            ZGSys.err.println("Debug: " + message);
        }
    }
}
