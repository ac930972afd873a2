package com.zerog.ia.installer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The project an installer's author set, read from /project.properties on the class path. A
 * project file earlier on the class path replaces the one shipped.
 */
public class InstallerMetaData
{
    public static final String PROJECT_RESOURCE = "/project.properties";
    private final Installer installer;

    public InstallerMetaData() throws IOException
    {
        Properties project = new Properties();
        InputStream in = InstallerMetaData.class.getResourceAsStream(PROJECT_RESOURCE);
        if (in == null)
        {
            throw new IOException("No " + PROJECT_RESOURCE + " on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
        {
            project.load(reader);
        }
        installer = new Installer(project);
    }

    public Installer getInstaller()
    {
        return installer;
    }
}
