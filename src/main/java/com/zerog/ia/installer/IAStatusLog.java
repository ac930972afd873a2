/*
 * Holds, in one shared instance, whether the install was cancelled; the wizard sets it when its
 * window is closed.
 */
package com.zerog.ia.installer;

/**
 * The outcome of this install.
 */
public class IAStatusLog
{
    private static final IAStatusLog instance = new IAStatusLog();
    private boolean installWasCancelled = false;

    public static IAStatusLog getInstance()
    {
        return instance;
    }

    public void setInstallWasCancelled(boolean cancelled)
    {
        installWasCancelled = cancelled;
    }
}
