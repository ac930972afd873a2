package com.zerog.ia.installer;

/**
 * A step of an installer's project.
 */
public abstract class Action
{
    private final Installer installer;

    protected Action(Installer installer)
    {
        this.installer = installer;
    }

    public Installer getInstaller()
    {
        return installer;
    }

    /**
     * Whether the loaded project holds an action of the class with this simple name.
     */
    public static boolean isFound(String simpleClassName)
    {
        for (Action action : LifeCycleManager.getInstaller().getInstaller().getActions())
        {
            if (action.getClass().getSimpleName().equals(simpleClassName))
            {
                return true;
            }
        }
        return false;
    }
}
