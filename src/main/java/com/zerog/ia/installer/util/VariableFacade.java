package com.zerog.ia.installer.util;

/**
 * Reads installer variables as plain values: "" when a name has none.
 */
public class VariableFacade
{
    private static final VariableFacade instance = new VariableFacade();

    public static VariableFacade getInstance()
    {
        return instance;
    }

    public Object getVariable(String name)
    {
        String value = VariableManager.getInstance().getValue(name);
        return value != null ? value : "";
    }
}
