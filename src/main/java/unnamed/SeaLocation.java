package unnamed;

import java.io.File;

/**
 * The sea_loc file the native launcher writes in the working directory. Its first line is the
 * launcher's path.
 */
public class SeaLocation
{
    public static File getSeaLocFile()
    {
        return new File(System.getProperty("user.dir"), "sea_loc");
    }
}
