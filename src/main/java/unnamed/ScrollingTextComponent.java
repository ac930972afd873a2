/*
 * Wraps a read-only text component in a scroll pane. Subclasses supply the view and decide how
 * loadURL fills it. Font and colour setters forward to the view once it exists.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * A read-only text in a scroll pane. Font and colours set on the pane reach the text. Its
 * tooltip, when tooltips are shown, is its component ID.
 */
public abstract class ScrollingTextComponent extends JScrollPane
{
    protected final JTextComponent textView;
    private String componentId = null;

    protected ScrollingTextComponent(JTextComponent textView)
    {
        super(textView);
        this.textView = textView;
        textView.setEditable(false);
    }

    public void setText(String text)
    {
        textView.setText(text);
        // Moving the caret to 0 scrolls the view back to the first line after each replacement.
        textView.setCaretPosition(0);
    }

    public String getText()
    {
        return textView.getText();
    }

    public abstract void loadURL(URL url);

    /**
     * Forces a new layout and repaint of the text after it has been changed from outside.
     */
    public void refreshView()
    {
        textView.revalidate();
        textView.repaint();
    }

    @Override
    public void setFont(Font font)
    {
        super.setFont(font);
        // JScrollPane's constructor can call these setters while installing the look and feel,
        // before textView is assigned, so the null check is needed.
        if (textView != null)
        {
            textView.setFont(font);
        }
    }

    @Override
    public void setForeground(Color color)
    {
        super.setForeground(color);
        if (textView != null)
        {
            textView.setForeground(color);
        }
    }

    @Override
    public void setBackground(Color color)
    {
        super.setBackground(color);
        if (textView != null)
        {
            textView.setBackground(color);
        }
    }

    public void setComponentId(String componentId)
    {
        this.componentId = componentId;
    }

    public String getToolTip()
    {
        // Returns the component ID, which is null until setComponentId is called.
        return componentId;
    }
}
