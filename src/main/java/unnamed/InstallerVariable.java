package unnamed;

/**
 * An installer variable, kept under its name by VariableManager. A locked variable keeps its value
 * when it is set.
 */
public class InstallerVariable
{
    private String value;
    private boolean unlocked = true;

    public InstallerVariable(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        if (unlocked)
        {
            this.value = value;
        }
    }

    public void setUnlocked(boolean unlocked)
    {
        this.unlocked = unlocked;
    }
}
