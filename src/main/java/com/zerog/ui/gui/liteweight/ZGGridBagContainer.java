/*
 * A JPanel using GridBagLayout, with an add overload that builds the GridBagConstraints from
 * separate arguments.
 */
package com.zerog.ui.gui.liteweight;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * A panel laid out by GridBagLayout, taking each component's constraints in one call.
 */
public class ZGGridBagContainer extends JPanel
{
    public ZGGridBagContainer()
    {
        super(new GridBagLayout());
    }

    public void add(Component component, int gridx, int gridy, int gridwidth, int gridheight, int fill,
            Insets insets, int anchor, double weightx, double weighty)
    {
        // The arguments are reordered into the constructor's order, with the weights before anchor
        // and fill; internal padding is always zero.
        add(component, new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill,
                insets, 0, 0));
    }
}
