/*
 * Builds one Swing window that shows several installer controls side by side as a runnable demo.
 * main schedules open on the event dispatch thread. open draws a gradient image in memory and
 * shares it between a thumbnail panel and an image view. It places each control, with a label or
 * button beside it, in a left-aligned row made by row. One table column edits through
 * TextCellEditor, and a button opens a new modal BaseDialog on each press.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import unnamed.BaseCellEditor;
import unnamed.BaseDialog;
import unnamed.BidiTextField;
import unnamed.ImagePanel;
import unnamed.ImageView;
import unnamed.TriStateCheckBox;

/**
 * One window with the installer's controls. Build the classes first, then run:
 * mvn -B -q compile && java -cp target/classes examples/ControlsExample.java
 */
public class ControlsExample
{
    /** A table cell editor on BaseCellEditor: the table listens for stop and cancel. */
    static class TextCellEditor extends BaseCellEditor implements TableCellEditor
    {
        /**
         * One field serves every cell this editor opens, so each call to
         * getTableCellEditorComponent overwrites the text the previous cell left.
         */
        private final JTextField field = new JTextField();

        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column)
        {
            // String.valueOf turns a null cell value into the text "null" instead of throwing.
            field.setText(String.valueOf(value));
            return field;
        }

        public Object getCellEditorValue()
        {
            // The committed value is always a String, whatever type the cell held before editing.
            return field.getText();
        }
    }

    public static void main(String[] args)
    {
        // Swing components belong on the event dispatch thread, so the window is built there and
        // not on the main thread.
        SwingUtilities.invokeLater(ControlsExample::open);
    }

    static JPanel row(Component... components)
    {
        // LEADING starts each row at the container's leading edge, so the rows line up on the left
        // in a left-to-right orientation.
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING));
        for (Component c : components)
        {
            row.add(c);
        }
        return row;
    }

    static void open()
    {
        // The 120 by 200 size matches the gradient's end point and the fill rectangle, so the
        // gradient spans the whole image.
        BufferedImage image = new BufferedImage(120, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(30, 90, 160), 120, 200, new Color(240, 200, 80)));
        g.fillRect(0, 0, 120, 200);
        g.setColor(Color.white);
        g.drawString("Setup", 40, 100);
        // Releases the graphics context; the image keeps what was drawn on it.
        g.dispose();

        JFrame frame = new JFrame("Controls example");
        // Closing disposes of the frame rather than calling System.exit.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Click or Space: unchecked, checked, partial, unchecked again.
        TriStateCheckBox check = new TriStateCheckBox("Install the documentation");
        // The label shows the state at construction; the listener on the next line refreshes it
        // after each click.
        JLabel state = new JLabel("state: " + check.getState());
        check.addActionListener(e -> state.setText("state: " + check.getState()));

        // A Hebrew folder path: LRM marks keep its parts in order; getText gives it without them.
        BidiTextField path = new BidiTextField();
        path.setColumns(22);
        path.setText("/home/\u05de\u05e9\u05ea\u05de\u05e9/\u05de\u05e1\u05de\u05db\u05d9\u05dd");
        // The two lengths are read once here, and the label does not change when the user edits
        // the field.
        JLabel plain = new JLabel("getText: " + path.getText().length() + " of " + path.getDocument().getLength() + " chars");

        ImagePanel thumbnail = new ImagePanel();
        thumbnail.setImageOptions(image, true);
        // 48 by 80 keeps the 3:5 proportion of the 120 by 200 image (120/200 = 48/80 = 0.6).
        thumbnail.setImageSize(48, 80);

        JTable table = new JTable(new Object[][] { { "Core", "/opt/app" }, { "Docs", "/opt/app/docs" } },
                new Object[] { "Feature", "Folder (editable)" });
        // Only the folder column uses TextCellEditor; the feature column keeps the table's default
        // editor.
        table.getColumnModel().getColumn(1).setCellEditor(new TextCellEditor());
        // Keeps the viewport small; without this, JTable asks for its default preferred viewport
        // of 450 by 400.
        table.setPreferredScrollableViewportSize(new Dimension(320, 40));

        // BaseDialog records itself in DialogQueue while shown and leaves it when closed.
        JButton show = new JButton("Show a dialog");
        show.addActionListener(e -> {
            // A new modal dialog is made on each press, so setVisible below blocks until the
            // dialog is disposed.
            BaseDialog dialog = new BaseDialog(frame, "A BaseDialog", true);
            JButton close = new JButton("Close");
            // Disposing the modal dialog lets the blocked setVisible call return.
            close.addActionListener(c -> dialog.dispose());
            dialog.add(row(new JLabel("Shown through DialogQueue."), close));
            dialog.pack();
            dialog.setLocationRelativeTo(frame);
            dialog.setVisible(true);
        });

        Box controls = Box.createVerticalBox();
        controls.add(row(check, state));
        controls.add(row(path, plain));
        controls.add(row(thumbnail));
        controls.add(row(new JScrollPane(table)));
        controls.add(row(show));

        ImageView view = new ImageView(true);
        view.setImage(image);
        frame.add(row(view), BorderLayout.WEST);
        frame.add(controls, BorderLayout.CENTER);
        // pack sizes the frame to its contents first, because centring with setLocationRelativeTo
        // uses the current size.
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
