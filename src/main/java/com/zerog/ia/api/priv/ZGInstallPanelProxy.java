/*
 * Base for a wizard panel tied to a panel action. Subclasses fill contentPanel, which getPanel
 * hands to the wizard, and they implement the hooks that the wizard calls around showing it.
 */
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import javax.swing.JPanel;

/**
 * A wizard panel for a panel action. The wizard calls, in order: preparePanelProxy, setupUIProxy,
 * shows getPanel under getTitleProxy, then panelIsDisplayedProxy.
 */
public abstract class ZGInstallPanelProxy
{
    protected final InstallPanelAction panelAction;
    /**
     * Created with the proxy, and getPanel returns this same container on every call, so
     * subclasses must add their components here.
     */
    protected final ZGGridBagContainer contentPanel = new ZGGridBagContainer();
    protected boolean initialized = false;

    public ZGInstallPanelProxy(InstallPanelAction panelAction)
    {
        this.panelAction = panelAction;
    }

    public JPanel getPanel()
    {
        return contentPanel;
    }

    public InstallPanelAction getAction()
    {
        return panelAction;
    }

    public abstract void preparePanelProxy();

    public abstract boolean setupUIProxy(CustomCodePanelProxy customCodePanelProxy);

    public abstract void panelIsDisplayedProxy();

    public abstract void applyFontAndColor();

    public abstract String getTitleProxy();

    public abstract String getAccessibleDescriptionProxy();
}
