/*
 * Lightweight AWT check box whose state is a CheckState, drawn by one shared CheckBoxPainter, with
 * its label to the right. Mouse and key listeners feed private handlers. A press marks the box
 * pressed. A release while hovered, or a released space key, moves the state to CheckState.next
 * and then notifies item and action listeners. In paint, the pressed and hovered flags choose
 * between the pressed image and the box with its check or partial mark. Listeners are chained with
 * AWTEventMulticaster, so several can be registered.
 */
package unnamed;

import com.zerog.ia.designer.gui.DesignerColorPalette;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TriStateCheckBox extends Component implements StateControl, ItemSelectable
{
    /**
     * One painter shared by every instance, with a 12-pixel box at the origin. Its last argument
     * is 1 under the black designer theme and 2 otherwise.
     */
    public static final CheckBoxPainter metrics = createMetrics();

    private Color foreground = Color.black;
    private String text;
    private CheckState state = CheckState.UNCHECKED;
    /**
     * When true, any mouse entry or press counts as hovering, wherever it happens on the
     * component. Otherwise only points inside the painter's bounds count.
     */
    private boolean alwaysHighlight = true;

    private ItemListener itemListener;
    private ActionListener actionListener;

    /**
     * Set between mouse press and release; while it and hovered are both true, paint shows the
     * pressed image.
     */
    private boolean pressed;
    /**
     * Decides whether a mouse release toggles the state; leaving the component clears it.
     */
    private boolean hovered;

    /**
     * Colour for the label text; null means the foreground colour.
     */
    private Color highlightColor;
    /**
     * When set, a rectangle in this colour frames the label.
     */
    private Color focusColor;

    public TriStateCheckBox()
    {
        this("");
    }

    public TriStateCheckBox(final String text)
    {
        this.text = text;
        this.addMouseListener(new MouseAdapter() {
            public void mouseEntered(final MouseEvent event) {
                updateHover(event);
            }

            public void mousePressed(final MouseEvent event) {
                onMousePressed(event);
            }

            public void mouseReleased(final MouseEvent event) {
                onMouseReleased(event);
            }

            public void mouseExited(final MouseEvent event) {
                onMouseExited(event);
            }
        });
        this.addKeyListener(new KeyAdapter() {
            public void keyReleased(final KeyEvent event) {
                onKeyReleased(event);
            }
        });
    }

    /**
     * Width is the label width, plus the box, plus a 5-pixel gap only when the label has width,
     * plus one. Height is the box plus one. For example, a 40-pixel label and a 12-pixel box give
     * 40+12+5+1 = 58 by 13. With no font, a label width of 50 is assumed.
     */
    public Dimension getPreferredSize() {
        int w;
        if (this.getFont() == null) {
            w = 50;
        }
        else {
            w = (this.text == null) ? 0 : this.getFontMetrics(this.getFont()).stringWidth(this.text);
        }
        final int gap = (w == 0) ? 0 : 5;
        final int h = TriStateCheckBox.metrics.getBoxSize();
        w += h + gap + 1;
        return new Dimension(w, h + 1);
    }

    public Color getForeground() {
        return this.foreground;
    }

    /**
     * Only stores the colour; it appears on the next paint.
     */
    public void setForeground(final Color foreground) {
        this.foreground = foreground;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public CheckState getState() {
        return this.state;
    }

    /**
     * Sets the state directly without notifying listeners; only toggle notifies.
     */
    @Override
    public void setState(final CheckState state) {
        this.state = state;
        this.repaint();
    }

    public void setAlwaysHighlight(final boolean alwaysHighlight) {
        this.alwaysHighlight = alwaysHighlight;
    }

    @Override
    public void setHighlightColor(final Color highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public void setFocusColor(final Color focusColor) {
        this.focusColor = focusColor;
    }

    private void updateHover(final MouseEvent event) {
        this.hovered = (this.alwaysHighlight || TriStateCheckBox.metrics.getBounds().contains(event.getPoint()));
        this.repaint();
    }

    private void onMousePressed(final MouseEvent event) {
        this.pressed = true;
        this.updateHover(event);
    }

    /**
     * Toggles only if the pointer still counts as hovering. Leaving the component clears hovering,
     * so dragging out before release cancels the click unless the pointer re-enters.
     */
    private void onMouseReleased(final MouseEvent event) {
        this.pressed = false;
        if (this.hovered) {
            this.toggle();
        }
        this.repaint();
    }

    private void onMouseExited(final MouseEvent event) {
        this.hovered = false;
        this.repaint();
    }

    private void onKeyReleased(final KeyEvent event) {
        // The state changes on release, not on press.
        if (event.getKeyCode() == KeyEvent.VK_SPACE) {
            this.toggle();
        }
    }

    /**
     * Listeners run after the state has changed. The ItemEvent always reports SELECTED, with this
     * box as the item, whatever the new state is.
     */
    private void toggle() {
        this.setState(CheckState.next(this.state));
        if (this.itemListener != null) {
            this.itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, ItemEvent.SELECTED));
        }
        if (this.actionListener != null) {
            this.actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Click"));
        }
    }

    public void addItemListener(final ItemListener itemListener) {
        // AWTEventMulticaster returns the other listener when one side is null, so the field stays
        // null until a listener is added.
        this.itemListener = AWTEventMulticaster.add(this.itemListener, itemListener);
    }

    public void removeItemListener(final ItemListener itemListener) {
        this.itemListener = AWTEventMulticaster.remove(this.itemListener, itemListener);
    }

    @Override
    public void addActionListener(final ActionListener actionListener) {
        this.actionListener = AWTEventMulticaster.add(this.actionListener, actionListener);
    }

    /**
     * Reports the label as the only selected object, whatever the state.
     */
    public Object[] getSelectedObjects() {
        return new Object[] { this.getText() };
    }

    public void paint(final Graphics graphics) {
        graphics.setColor(this.foreground);
        // While pressed and hovered, only the pressed image is drawn, with no check or partial
        // mark. The label is drawn in every case when its text is not blank.
        if (this.pressed && this.hovered) {
            TriStateCheckBox.metrics.paintPressed(graphics);
        }
        else {
            TriStateCheckBox.metrics.paintBox(graphics);
            if (this.state == CheckState.CHECKED) {
                TriStateCheckBox.metrics.paintCheck(graphics);
            }
            else if (this.state == CheckState.PARTIAL) {
                TriStateCheckBox.metrics.paintPartial(graphics);
            }
        }
        if (this.text != null && !this.text.trim().equals("")) {
            this.drawText(graphics, this.text);
        }
    }

    private void drawText(final Graphics g, final String s) {
        // The label starts after the box and the gap; its baseline is the box bottom raised by
        // getTextOffset. For example, a box at 0 of size 12, a gap of 5 and a font ascent of 10
        // give x=17, an offset of (12-10)/2 = 1, and a baseline at y=11.
        final int textX = TriStateCheckBox.metrics.getX() + TriStateCheckBox.metrics.getBoxSize() + this.getLabelGap();
        final int textY = TriStateCheckBox.metrics.getY() + TriStateCheckBox.metrics.getBoxSize();
        if (this.focusColor != null) {
            g.setColor(this.focusColor);
            final FontMetrics fontMetrics = this.getFontMetrics(this.getFont());
            // framed from the top of the text, its ascent above the baseline it is drawn at
            g.drawRect(textX, textY - this.getTextOffset() - fontMetrics.getAscent(), fontMetrics.stringWidth(s), fontMetrics.getHeight());
        }
        if (this.highlightColor == null) {
            g.setColor(this.getForeground());
        }
        else {
            g.setColor(this.highlightColor);
        }
        g.drawString(s, textX, textY - this.getTextOffset());
        // Restores the foreground so later drawing with this Graphics uses it.
        if (this.highlightColor != null) {
            g.setColor(this.getForeground());
        }
    }

    public int getItemHeight() {
        // One item is as tall as the box alone, whatever the text.
        return TriStateCheckBox.metrics.getBoxSize();
    }

    public int getTextOffset() {
        final FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(this.getFont());
        // Half the room the font's ascent leaves in the box, truncated toward zero. An ascent of
        // 15 in a 12-pixel box gives -3/2 = -1, which lowers the text.
        return (TriStateCheckBox.metrics.getBoxSize() - fontMetrics.getAscent()) / 2;
    }

    public int getLabelGap() {
        return 5;
    }

    private static CheckBoxPainter createMetrics() {
        // Runs once, when the class initialises the shared painter, so a theme change later has no
        // effect on it.
        if (DesignerColorPalette.DESIGNER_THEME_BLACK) {
            return new CheckBoxPainter(0, 0, 12, 1);
        }
        return new CheckBoxPainter(0, 0, 12, 2);
    }
}
