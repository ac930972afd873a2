/*
 * Tests the project's Swing controls on the event thread, mostly by painting each one into an
 * image and checking chosen pixels, or by dispatching events straight to it and recording the
 * listener calls that follow. The edt helper runs each test body and fails the test on any throw.
 * The frame helper gives a control a real size before it is painted. One test reads a private
 * field of DialogQueue through reflection to watch dialogs join and leave its list as they are
 * shown and hidden.
 */
package unnamed;

import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import com.zerog.ia.installer.InstallerUpdate;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.EventObject;

import javax.swing.*;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import org.junit.jupiter.api.Test;

class ControlsTest
{
    interface Job
    {
        void run() throws Exception;
    }

    /**
     * Runs the job on the event thread and waits for it. Checked exceptions are wrapped so the
     * Runnable can throw them, and invokeAndWait then rethrows any failure, assertion errors
     * included, as InvocationTargetException on the test thread.
     */
    static void edt(Job j) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                j.run();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Paints into an ARGB image, so any pixel the component leaves unpainted reads 0. The tests
     * use that to find where painting stops.
     */
    static BufferedImage shot(Component c, int w, int h)
    {
        BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = i.createGraphics();
        c.paint(g);
        g.dispose();
        return i;
    }

    /**
     * An opaque all-red image. Its pixels compare equal to Color.red.getRGB().
     */
    static BufferedImage solid(int w, int h)
    {
        BufferedImage i = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = i.getGraphics();
        g.setColor(Color.red);
        g.fillRect(0, 0, w, h);
        return i;
    }

    /**
     * Packing and showing the frame lays the component out at its preferred size before it is
     * painted.
     */
    static JFrame frame(Component c)
    {
        JFrame f = new JFrame();
        f.add(c);
        f.pack();
        f.setVisible(true);
        return f;
    }

    /**
     * Returns the raw document text, including any marks the field inserted, unlike getText.
     */
    static String doc(JTextField f) throws Exception
    {
        return f.getDocument().getText(0, f.getDocument().getLength());
    }

    /**
     * Each event is at (5,5) with button 1 and a click count of 1. dispatchEvent delivers it
     * synchronously, so the state can be checked on the next line.
     */
    static void mouse(Component c, int... ids)
    {
        for (int id : ids)
        {
            c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false, BUTTON1));
        }
    }

    /**
     * Samples pixels (0,0), (5,9) and (4,4) as hex RGB with alpha dropped, so blue reads "ff" and
     * white reads "ffffff". It then appends "label" if any pure blue pixel lies in x 17..79, y
     * 0..13, which is where the label is drawn in the blue foreground.
     */
    static String marks(Component c)
    {
        BufferedImage i = shot(c, 80, 20);
        String s = "";
        for (int[] p : new int[][] { { 0, 0 }, { 5, 9 }, { 4, 4 } })
        {
            s += Integer.toHexString(i.getRGB(p[0], p[1]) & 0xffffff) + " ";
        }
        for (int x = 17; x < 80; x++)
        {
            for (int y = 0; y < 14; y++)
            {
                if (i.getRGB(x, y) == Color.blue.getRGB())
                {
                    return s + "label";
                }
            }
        }
        return s;
    }

    @Test
    void triStateCheckBoxClickSpaceDragOffAndPaint() throws Exception
    {
        edt(() -> {
            assertEquals(new Dimension(68, 13), new TriStateCheckBox("x").getPreferredSize());
            TriStateCheckBox b = new TriStateCheckBox("Label");
            JFrame f = frame(b);
            TriStateCheckBox n = new TriStateCheckBox("");
            n.setFont(b.getFont());
            assertEquals(new Dimension(13, 13), n.getPreferredSize());
            // Preferred width is the label's text width plus 18, and height is 13. An empty label
            // gives just 13 by 13.
            assertEquals(new Dimension(b.getFontMetrics(b.getFont()).stringWidth("Label") + 18, 13), b.getPreferredSize());
            b.setForeground(Color.blue);
            List<String> seen = new ArrayList<>();
            b.addItemListener(e -> seen.add("item " + b.getState()));
            b.addActionListener(e -> seen.add("action " + b.getState()));
            assertEquals("ff ffffff ffffff label", marks(b));
            // While pressed, both inner samples turn gray (808080) until the release.
            mouse(b, MOUSE_ENTERED, MOUSE_PRESSED);
            assertEquals("ff 808080 808080 label", marks(b));
            mouse(b, MOUSE_RELEASED);
            // A click goes from UNCHECKED to CHECKED and fires the item event before the action
            // event.
            assertEquals("[item CHECKED, action CHECKED]", seen.toString());
            assertEquals("ff ff ffffff label", marks(b));
            b.dispatchEvent(new KeyEvent(b, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
            // Pressing space alone does not change the state. The release advances it to PARTIAL
            // and fires two more events, so seen holds 4.
            assertEquals(CheckState.CHECKED, b.getState());
            b.dispatchEvent(new KeyEvent(b, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
            assertEquals(CheckState.PARTIAL, b.getState());
            assertEquals("ff ff ff label", marks(b));
            // Leaving the control between press and release cancels the click, so no event is
            // added.
            mouse(b, MOUSE_PRESSED, MOUSE_EXITED, MOUSE_RELEASED);
            assertEquals(4, seen.size());
            mouse(b, MOUSE_ENTERED, MOUSE_PRESSED, MOUSE_RELEASED);
            // A third click completes the cycle UNCHECKED, CHECKED, PARTIAL, UNCHECKED. Index 5 is
            // the action event after that click's item event at index 4.
            assertEquals(CheckState.UNCHECKED, b.getState());
            assertEquals("action UNCHECKED", seen.get(5));
            f.dispose();
        });
    }

    @Test
    void bidiTextFieldMarksRightToLeftPathsOnly() throws Exception
    {
        // Inside the path, the document puts a left-to-right mark (U+200E) after each slash, while
        // getText hands back the path without the marks.
        String path = "/\u05d0\u05d1/\u05d2\u05d3/x.txt";
        String marked = "/\u200e\u05d0\u05d1/\u200e\u05d2\u05d3/\u200ex.txt";
        edt(() -> {
            BidiTextField f = new BidiTextField();
            f.setText(path);
            assertEquals(marked, doc(f));
            assertEquals(path, f.getText());
            // Text that already holds the marks is not marked a second time.
            f.setText(marked);
            assertEquals(marked, doc(f));
            f.selectAll();
            f.copy();
            assertEquals(path, clip());
            // Offsets are document offsets, marks included. Characters 0..5 are slash, mark, two
            // letters, slash, mark, and the clipboard gets them without the marks.
            f.select(0, 6);
            f.cut();
            assertEquals("/\u05d0\u05d1/", clip());
            assertEquals("\u05d2\u05d3/x.txt", f.getText());
            // Pasting re-marks the whole text, so the document is back to the fully marked form.
            f.paste();
            assertEquals(marked, doc(f));
            assertEquals("/\u05d0\u05d1/", clip());
            f.select(0, 4);
            f.copy();
            assertEquals("/\u05d0\u05d1", clip());
            // A path with only left-to-right letters gets no marks.
            f.setText("/usr/local");
            assertEquals("/usr/local", doc(f));
            // Mode NONE turns marking off both ways: setText stores the path as given, and getText
            // returns marks unchanged.
            f.setMode("NONE");
            f.setText(path);
            assertEquals(path, doc(f));
            f.setText(marked);
            assertEquals(marked, f.getText());
        });
    }

    static Object clip() throws Exception
    {
        return Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    @Test
    void imagePanelAtImageSizeOrScaledIcon() throws Exception
    {
        edt(() -> {
            BufferedImage img = solid(20, 10);
            ImagePanel p = new ImagePanel();
            assertEquals(new Dimension(0, 0), p.getPreferredSize());
            p.setImage(img);
            p.setImageSize(40, 20);
            // setImageSize alone leaves the preferred size at the image's own 20x10. Painting
            // stops at that edge, so (19,9) is red and (20,10) is untouched.
            assertEquals(new Dimension(20, 10), p.getPreferredSize());
            BufferedImage s = shot(p, 50, 30);
            assertTrue(s.getRGB(19, 9) == img.getRGB(0, 0) && s.getRGB(20, 10) == 0);
            // With scaling on via setImageOptions, the preferred size and painted area become the
            // 40x20 given before.
            p.setImageOptions(img, true);
            assertEquals(new Dimension(40, 20), p.getPreferredSize());
            s = shot(p, 50, 30);
            assertTrue(s.getRGB(39, 19) == img.getRGB(0, 0) && s.getRGB(40, 20) == 0);
        });
    }

    @Test
    void imageViewPaintsScaledImageInSunkenBevel() throws Exception
    {
        ImageView v = new ImageView(true);
        v.setImage(solid(10, 10));
        edt(() -> {
            JFrame f = frame(v);
            // In the frame the view is laid out 334 pixels high. The shot below covers 174 by 334.
            assertEquals(334, v.getHeight());
            BufferedImage s = shot(v, 174, 334);
            Color base = ThemeColors.getBaseColor();
            // The red image fills the inside. The sunken bevel shades the left edge darker, the
            // top four steps darker, the right edge base and the bottom brighter.
            assertEquals(Color.red.getRGB(), s.getRGB(160, 300));
            assertEquals(base.darker().getRGB(), s.getRGB(0, 100));
            assertEquals(base.darker().darker().darker().darker().getRGB(), s.getRGB(100, 1));
            assertEquals(base.getRGB(), s.getRGB(172, 100));
            assertEquals(base.brighter().getRGB(), s.getRGB(100, 332));
            f.remove(v);
            ImageView u = new ImageView(false);
            u.setImage(solid(10, 10));
            f.add(u);
            f.validate();
            s = shot(u, 174, 334);
            // Without the bevel the edge column stays unpainted, and the image already shows at x
            // = 2.
            assertTrue(s.getRGB(0, 100) == 0 && s.getRGB(2, 100) == Color.red.getRGB());
            f.dispose();
        });
    }

    /**
     * A minimal editor that keeps its value in a text field. Listener bookkeeping and stop/cancel
     * handling come from BaseCellEditor.
     */
    static class Editor extends BaseCellEditor implements TableCellEditor
    {
        JTextField field = new JTextField();

        public Component getTableCellEditorComponent(JTable t, Object v, boolean s, int r, int c)
        {
            field.setText((String) v);
            return field;
        }

        public Object getCellEditorValue()
        {
            return field.getText();
        }
    }

    @Test
    void cellEditorNotifiesLastAddedFirst() throws Exception
    {
        edt(() -> {
            JTable t = new JTable(new Object[][] { { "a" } }, new Object[] { "c" });
            Editor e = new Editor();
            t.getColumnModel().getColumn(0).setCellEditor(e);
            List<String> seen = new ArrayList<>();
            e.addCellEditorListener(new CellEditorListener() {
                public void editingStopped(ChangeEvent c)
                {
                    seen.add("stop " + t.isEditing() + t.getValueAt(0, 0) + (c.getSource() == e));
                }

                public void editingCanceled(ChangeEvent c)
                {
                    seen.add("cancel " + t.isEditing() + t.getValueAt(0, 0));
                }
            });
            // editCellAt makes the JTable register itself as a listener after the test's own one.
            // The recorded "false" and "b" prove the table handled the stop first, so the newest
            // listener is notified first.
            assertTrue(t.editCellAt(0, 0, new EventObject(t)));
            e.field.setText("b");
            assertTrue(e.stopCellEditing());
            t.editCellAt(0, 0);
            e.field.setText("z");
            // Cancelling discards "z": the cell keeps "b" and editing has already ended.
            e.cancelCellEditing();
            assertEquals("[stop falsebtrue, cancel falseb]", seen.toString());
        });
    }

    /**
     * Depth-first search that returns the first component of type k, or null if there is none.
     */
    static <T> T find(Container c, Class<T> k)
    {
        for (Component x : c.getComponents())
        {
            T t = k.isInstance(x) ? k.cast(x) : x instanceof Container ? find((Container) x, k) : null;
            if (t != null)
            {
                return t;
            }
        }
        return null;
    }

    @Test
    void dialogQueueHoldsShownDialogsOnce() throws Exception
    {
        // openDialogs is private and nothing public shows it: read through reflection
        Field field = DialogQueue.class.getDeclaredField("openDialogs");
        field.setAccessible(true);
        List<?> open = (List<?>) field.get(DialogQueue.getInstance());
        // The progress dialog is built off the event thread. It is shown and hidden only inside
        // edt blocks.
        PopupDialog p = new InstallerUpdate().createProgressBarDialog();
        iStandardDialog[] w = { null };
        edt(() -> {
            p.setVisible(true);
            // Showing an already shown dialog must not add it to the list twice.
            p.setVisible(true);
            assertEquals(1, Collections.frequency(open, p));
            p.setVisible(false);
            assertFalse(open.contains(p));
            p.setVisible(true);
            // Clicking the dialog's button closes it. The removal is checked in a later edt call,
            // after events queued by the click have run.
            find(p, OptionButton.class).doClick();
            w[0] = DialogFactory.createWarningDialog(null, "t", "l", "m");
        });
        edt(() -> assertFalse(open.contains(p)));
        // Shown through invokeLater so the test thread stays free to poll isShowing, for at most
        // 100 x 50 ms = 5 seconds.
        SwingUtilities.invokeLater(() -> w[0].setVisible(true));
        for (int i = 0; i < 100 && !w[0].isShowing(); i++)
        {
            Thread.sleep(50);
        }
        edt(() -> {
            assertTrue(open.contains(w[0]));
            w[0].dispose();
        });
    }
}
