/*
 * Text field whose displayed text carries direction markers that callers never see. Unless the
 * mode is "NONE", setText passes text through the BidiComplexExpression to insert markers, and
 * getText strips special characters again. Copy and cut put marker-free text on the system
 * clipboard, and paste inserts markers into what it reads. After each typed key in bidi text, a
 * key listener sets the text again and restores the caret. The mode starts as "FILE_PATH"; setMode
 * needs the expression that initBidi creates.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiComplexExpression;
import com.zerog.ia.installer.util.BidiUtilFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JTextField;

public class BidiTextField extends BaseTextField
{
    /**
     * Inserts and removes markers; setMode initialises it for the current mode.
     */
    private BidiComplexExpression bidiExpression;
    private Vector items;
    public BidiTextField.TextClipboardOwner clipboardOwner;
    /**
     * "NONE" turns off marker insertion in setText and stripping in getText. Any other value is
     * handed to bidiExpression.init. The clipboard methods do not consult it.
     */
    private String mode;

    /**
     * Both constructors run initBidi before setMode, because setMode calls init on the expression
     * that initBidi creates.
     */
    public BidiTextField() {
        this.items = null;
        this.clipboardOwner = null;
        this.mode = "FILE_PATH";
        this.initBidi();
        this.setMode("FILE_PATH");
    }

    public BidiTextField(final String s) {
        super(s);
        this.items = null;
        this.clipboardOwner = null;
        this.mode = "FILE_PATH";
        this.initBidi();
        this.setMode("FILE_PATH");
    }

    public void initBidi() {
        this.bidiExpression = new BidiComplexExpression();
        this.clipboardOwner = new BidiTextField.TextClipboardOwner(this);
        this.addKeyListener(new KeyAdapter() {
            public void keyTyped(final KeyEvent keyEvent) {
                final JTextField textField = (JTextField)keyEvent.getSource();
                // The text with its markers, so that the caret index below points into it.
                final String text = BidiTextField.super.getText();
                // Navigation and shift keys leave the text untouched
                if (keyEvent.getKeyCode() != KeyEvent.VK_LEFT && keyEvent.getKeyCode() != KeyEvent.VK_RIGHT && keyEvent.getKeyCode() != KeyEvent.VK_HOME && keyEvent.getKeyCode() != KeyEvent.VK_END && keyEvent.getKeyCode() != KeyEvent.VK_SHIFT && textField.getSelectionEnd() == textField.getSelectionStart() && BidiUtilFactory.getInstance().isBiDiString(text)) {
                    // setText below replaces the whole document, so the caret is saved first and
                    // restored afterwards.
                    final int caretPosition = textField.getCaretPosition();
                    // The event source is this field, so this call reaches this class's setText
                    // and passes the text read above through insertMarkers again.
                    textField.setText(text);
                    // The caret is restored only when it lies inside the old text and not on an
                    // LRM marker. For example, with text of length 5 and the caret at 5 it stays
                    // wherever setText left it.
                    if (caretPosition < text.length()) {
                        final char atCaret = text.charAt(caretPosition);
                        if (atCaret != BidiComplexExpression.LRM) {
                            textField.setCaretPosition(caretPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Must not run before initBidi, since bidiExpression is null until then.
     */
    public void setMode(final String mode) {
        this.mode = mode;
        this.bidiExpression.init(mode);
    }

    /**
     * Stripping applies only to text containing bidi characters while the mode is not "NONE";
     * other text is returned exactly as displayed.
     */
    public String getText() {
        String s = super.getText();
        if (BidiUtilFactory.getInstance().isBiDiString(s) && !this.mode.equals("NONE")) {
            s = BidiComplexExpression.stripSpecialCharacters(s);
        }
        return s;
    }

    public void setText(String s) {
        // A null mode, such as one not yet assigned during construction, leaves the text unchanged
        // like "NONE" does. If insertMarkers throws, the error is printed and the unmarked text is
        // set.
        if (this.mode != null && !this.mode.equals("NONE")) {
            try {
                s = this.bidiExpression.insertMarkers(s);
            }
            catch (Exception ex) {
                System.err.println(ex);
            }
        }
        super.setText(s);
    }

    public void copy() {
        super.copy();
        // Overwrites what the standard copy placed on the clipboard. The clipboard then holds the
        // selected text, with markers stripped; without a selection it is left as it was.
        if (this.getSelectedText() != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(this.bidiExpression.removeMarkers(this.getSelectedText())), this.clipboardOwner);
        }
    }

    public void paste() {
        // The field receives the clipboard's text with markers inserted; the clipboard is left as
        // it was.
        final Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            // A clipboard without string content raises UnsupportedFlavorException; it is printed
            // and nothing is inserted.
            String text = (String)systemClipboard.getData(DataFlavor.stringFlavor);
            text = this.bidiExpression.insertMarkers(text);
            // as with the standard paste, only into a field that is editable and enabled
            if (this.isEditable() && this.isEnabled()) {
                this.replaceSelection(text);
            }
        }
        catch (UnsupportedFlavorException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }

    public void cut() {
        // The standard cut moves the selection to the clipboard and removes it from the field. The
        // clipboard text is then read back and replaced with its marker-free form.
        super.cut();
        final Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        try {
            final String text = this.bidiExpression.removeMarkers((String)systemClipboard.getData(DataFlavor.stringFlavor));
            systemClipboard.setContents(new StringSelection(text), this.clipboardOwner);
        }
        catch (UnsupportedFlavorException ex) {
            ex.printStackTrace();
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Registered as owner of the contents that copy and cut put on the clipboard; losing ownership
     * does nothing.
     */
    class TextClipboardOwner implements ClipboardOwner
    {
        public JTextField textField;

        public TextClipboardOwner(final JTextField textField) {
            this.textField = textField;
        }

        public void lostOwnership(final Clipboard clipboard, final Transferable transferable) {
        }
    }
}
