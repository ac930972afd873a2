/*
 * Holds one immutable flag, set at construction, saying whether the install frame draws an inner
 * border; nothing changes it afterwards.
 */
package com.zerog.ia.installer.util;

/**
 * The project's settings for the install frame.
 */
public class InstallFrameConfigurator
{
    private final boolean innerInstallFrameBorder;

    public InstallFrameConfigurator(boolean innerInstallFrameBorder)
    {
        this.innerInstallFrameBorder = innerInstallFrameBorder;
    }

    public boolean isInnerInstallFrameBorder()
    {
        return innerInstallFrameBorder;
    }
}
