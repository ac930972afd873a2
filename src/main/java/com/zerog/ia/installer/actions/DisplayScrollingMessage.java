package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;

import java.util.Properties;

/**
 * Shows a scrolling message in the licence panel, with nothing to accept; read from the project's
 * message.* settings.
 */
public class DisplayScrollingMessage extends LicenseAgrAction
{
    public DisplayScrollingMessage()
    {
        this(null, new Properties());
    }

    public DisplayScrollingMessage(Installer installer, Properties settings)
    {
        super(installer, settings, "message.");
    }

    @Override
    public boolean getRequiresUserChoice()
    {
        return false;
    }

    /**
     * A message has nothing to decline, so Next is open from the start.
     */
    @Override
    public boolean getAgreeWithLicenseByDefault()
    {
        return true;
    }
}
