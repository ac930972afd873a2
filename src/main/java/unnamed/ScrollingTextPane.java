/*
 * Shows HTML in a scrolling view: a JTextPane set to text/html, into which loadURL loads a page,
 * logging a failed read instead of throwing.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;

import javax.swing.JTextPane;

/**
 * HTML text.
 */
public class ScrollingTextPane extends ScrollingTextComponent
{
    public ScrollingTextPane()
    {
        super(new JTextPane());
        ((JTextPane) textView).setContentType("text/html");
    }

    @Override
    public void loadURL(URL url)
    {
        try
        {
            ((JTextPane) textView).setPage(url);
        } catch (IOException e)
        {
            InstallerLog.error("Could not read " + url + ": " + e.getMessage());
        }
    }
}
