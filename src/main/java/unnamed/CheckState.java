package unnamed;

/**
 * The states of a three-state check box, in the order a click moves through them.
 */
public enum CheckState
{
    UNCHECKED, CHECKED, PARTIAL;

    public static CheckState next(CheckState state)
    {
        return values()[(state.ordinal() + 1) % values().length];
    }
}
