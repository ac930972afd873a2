/*
 * Text field that adds only constructors, which pass straight through to JTextField.
 */
package unnamed;

import javax.swing.JTextField;

/**
 * The installer's text fields.
 */
public class BaseTextField extends JTextField
{
    public BaseTextField()
    {
        super();
    }

    public BaseTextField(String text)
    {
        super(text);
    }
}
