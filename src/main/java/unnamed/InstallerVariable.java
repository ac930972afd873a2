package unnamed;

/**
 * A named installer variable. A locked variable keeps its value when it is set.
 */
public class InstallerVariable
{
    private final String name;
    private String value;
    private boolean unlocked = true;

    public InstallerVariable(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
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
