/*
 * Builds a modal dialog from a heading label with its icon, a word-wrapped read-only message in a
 * scroll pane, and a trailing row with the default and cancel buttons. Both buttons call
 * buttonPressed, which records the choice, hides the dialog and then fires one ActionEvent to all
 * the chained listeners. The cancel button starts hidden, so a caller that wants it must call
 * setCancelButtonVisible(true). Because the dialog is modal, setVisible(true) returns only after
 * the dialog is hidden, and getLastButtonPressed can be read at that point.
 */
package com.zerog.ui.gui;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import unnamed.BaseDialog;

/**
 * A modal message dialog with a default and a cancel button. A button hides the dialog and then
 * tells the action listeners, with the dialog as the event's source; getLastButtonPressed says
 * which one it was: 1 default, 2 cancel.
 */
public class iStandardDialog extends BaseDialog
{
    public static final int DEFAULT_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    private final JButton defaultButton = new JButton("OK");
    private final JButton cancelButton = new JButton("Cancel");
    /**
     * Null until addActionListener is called; AWTEventMulticaster chains any further listeners, so
     * this one field serves them all.
     */
    private ActionListener actionListener = null;
    /**
     * Stays 0 until a button is pressed; closing the window any other way leaves the earlier value
     * in place.
     */
    private int lastButtonPressed = 0;

    public iStandardDialog(Frame owner, String title, String label, String message, Icon icon)
    {
        super(owner, title, true);
        JLabel heading = new JLabel(label, icon, JLabel.LEADING);
        JTextArea text = new JTextArea(message, 5, 36);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setEditable(false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(defaultButton);
        buttons.add(cancelButton);
        // Hidden by default, so the pack below leaves the cancel button out of the preferred size.
        cancelButton.setVisible(false);
        defaultButton.addActionListener(e -> buttonPressed(DEFAULT_BUTTON));
        cancelButton.addActionListener(e -> buttonPressed(CANCEL_BUTTON));
        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(heading, BorderLayout.NORTH);
        content.add(new JScrollPane(text), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Pressing Enter in the dialog triggers the default button through the root pane.
        getRootPane().setDefaultButton(defaultButton);
        // Sizes the dialog before centring it, because setLocationRelativeTo uses the current
        // size.
        pack();
        setLocationRelativeTo(owner);
    }

    private void buttonPressed(int button)
    {
        // Set before hiding, so code that resumes after the modal setVisible(true) already sees
        // the choice.
        lastButtonPressed = button;
        setVisible(false);
        if (actionListener != null)
        {
            // The action command is the button's current text, so it follows any relabelling made
            // through the label setters.
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    button == DEFAULT_BUTTON ? defaultButton.getText() : cancelButton.getText()));
        }
    }

    public void setDefaultButtonLabel(String label)
    {
        defaultButton.setText(label);
    }

    public void setCancelButtonLabel(String label)
    {
        cancelButton.setText(label);
    }

    public void setCancelButtonVisible(boolean visible)
    {
        cancelButton.setVisible(visible);
        // Repacks so the dialog grows or shrinks to take in or drop the cancel button.
        pack();
    }

    public void addActionListener(ActionListener listener)
    {
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    public int getLastButtonPressed()
    {
        return lastButtonPressed;
    }
}
