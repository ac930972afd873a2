/*
 * Declares a control that holds a CheckState, takes highlight and focus colours, and reports user
 * actions to ActionListeners.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionListener;

/**
 * A control that holds a CheckState.
 */
public interface StateControl
{
    CheckState getState();

    void setState(CheckState state);

    void setHighlightColor(Color highlightColor);

    void setFocusColor(Color focusColor);

    void addActionListener(ActionListener actionListener);
}
