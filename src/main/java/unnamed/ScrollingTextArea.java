/*
 * Puts a JTextArea that wraps at word boundaries into the scrolling base. loadURL reads the URL's
 * whole stream as UTF-8 and shows it as the text.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JTextArea;

/**
 * Plain text, wrapped at word boundaries.
 */
public class ScrollingTextArea extends ScrollingTextComponent
{
    public ScrollingTextArea()
    {
        super(new JTextArea());
        ((JTextArea) textView).setLineWrap(true);
        ((JTextArea) textView).setWrapStyleWord(true);
    }

    @Override
    public void loadURL(URL url)
    {
        // A failed read is only logged, and the text shown before stays unchanged.
        try (InputStream in = url.openStream())
        {
            setText(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e)
        {
            InstallerLog.error("Could not read " + url + ": " + e.getMessage());
        }
    }
}
