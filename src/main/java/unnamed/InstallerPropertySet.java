package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * The installer properties, read from a properties file and the command line.
 */
public class InstallerPropertySet extends Properties
{
    public void loadFromReader(Reader reader, boolean closeReader) throws IOException
    {
        try
        {
            load(reader);
        } finally
        {
            if (closeReader)
            {
                reader.close();
            }
        }
    }
}
