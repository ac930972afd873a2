package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Installer;

/**
 * An action that shows a panel in the install wizard.
 */
public abstract class InstallPanelAction extends Action
{
    protected InstallPanelAction(Installer installer)
    {
        super(installer);
    }
}
