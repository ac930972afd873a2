package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import unnamed.InstallerLog;
import unnamed.ScrollingTextArea;
import unnamed.ScrollingTextComponent;
import unnamed.ScrollingTextPane;
import unnamed.UISettings;

/**
 * Shows the licence agreement, read from the project's settings under a key prefix (license. for
 * the licence, message. for a scrolling message). The file is a class path resource; a name ending
 * in .html or .htm is shown as HTML.
 */
public class LicenseAgrAction extends InstallPanelAction
{
    private final Properties settings;
    private final String prefix;
    private String messageText = "";
    private ScrollingTextComponent textComponent = null;

    public LicenseAgrAction(Installer installer, Properties project, String prefix)
    {
        super(installer);
        settings = project;
        this.prefix = prefix;
    }

    public String getTitle()
    {
        return settings.getProperty(prefix + "title", "");
    }

    public String getStepPrompt()
    {
        return settings.getProperty(prefix + "prompt", "");
    }

    public String getYesLabel()
    {
        return settings.getProperty(prefix + "yes", "");
    }

    public String getNoLabel()
    {
        return settings.getProperty(prefix + "no", "");
    }

    public boolean getIncludeDoNotAccept()
    {
        return Installer.flag(settings, prefix + "includeDoNotAccept");
    }

    public boolean getAgreeWithLicenseByDefault()
    {
        return Installer.flag(settings, prefix + "agreeByDefault");
    }

    public boolean getForceScroll()
    {
        return Installer.flag(settings, prefix + "forceScroll");
    }

    /**
     * True where the user must accept or decline; a message only needs reading.
     */
    public boolean getRequiresUserChoice()
    {
        return true;
    }

    /**
     * The licence file on the class path, or null when none is set or found.
     */
    public URL getMessageURL()
    {
        String file = settings.getProperty(prefix + "file", "").trim();
        return file.isEmpty() ? null : LicenseAgrAction.class.getResource("/" + file);
    }

    public boolean isPlainText()
    {
        String file = settings.getProperty(prefix + "file", "").trim().toLowerCase();
        return !(file.endsWith(".html") || file.endsWith(".htm"));
    }

    public void setMessageText(String text)
    {
        messageText = text;
    }

    /**
     * The stored text, or when it is empty the licence file's text; null when there is neither.
     */
    public String getMessageText()
    {
        if (messageText != null && !messageText.isEmpty())
        {
            return messageText;
        }
        URL url = getMessageURL();
        if (url == null)
        {
            return null;
        }
        try (InputStream in = url.openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e)
        {
            InstallerLog.error("Could not read " + url + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * A text area for plain text, or a text pane for HTML; the same one on every call while the
     * kind stays the same.
     */
    public ScrollingTextComponent getTextComponent()
    {
        boolean plain = isPlainText() || UISettings.getTextRenderMode() == 1;
        if (textComponent == null || (textComponent instanceof ScrollingTextArea) != plain)
        {
            textComponent = plain ? new ScrollingTextArea() : new ScrollingTextPane();
        }
        return textComponent;
    }
}
