package unnamed;

import javax.swing.JProgressBar;

/**
 * An indeterminate progress bar, for work of unknown length.
 */
public class ProgressIndicator extends JProgressBar
{
    public ProgressIndicator(int orientation)
    {
        super(orientation);
        setIndeterminate(true);
    }
}
