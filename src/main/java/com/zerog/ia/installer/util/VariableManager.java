package com.zerog.ia.installer.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.InstallerModeController;
import unnamed.InstallerVariable;

/**
 * The installer variables. A name's value is the variable's, else the installer property's, else
 * the system property's.
 */
public class VariableManager
{
    private static final Pattern REFERENCE = Pattern.compile("\\$([^$\\s]+)\\$");
    private static VariableManager instance = null;
    private final Map<String, InstallerVariable> variables = new HashMap<String, InstallerVariable>();

    private VariableManager()
    {
        // The installer's own rollback flag: locked, set only while a rollback unlocks it.
        InstallerVariable rollback = new InstallerVariable("false");
        rollback.setUnlocked(false);
        variables.put("IA_ROLLBACK", rollback);
    }

    public static synchronized VariableManager getInstance()
    {
        if (instance == null)
        {
            instance = new VariableManager();
        }
        return instance;
    }

    public InstallerVariable getVariable(String name)
    {
        return variables.get(name);
    }

    /**
     * A locked variable keeps its value; a new variable is unlocked.
     */
    public void setVariable(String name, String value)
    {
        InstallerVariable variable = variables.get(name);
        if (variable == null)
        {
            variables.put(name, new InstallerVariable(value));
        } else
        {
            variable.setValue(value);
        }
    }

    public String getValue(String name)
    {
        InstallerVariable variable = variables.get(name);
        if (variable != null)
        {
            return variable.getValue();
        }
        String value = InstallerModeController.getInstallerProperties().getProperty(name);
        return value != null ? value : System.getProperty(name);
    }

    /**
     * Replaces each $NAME$ with its value. A name without a value is kept as written when
     * keepUnknown is true, and removed otherwise.
     */
    public String substitute(String text, boolean keepUnknown)
    {
        Matcher matcher = REFERENCE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find())
        {
            String value = getValue(matcher.group(1));
            if (value == null)
            {
                value = keepUnknown ? matcher.group() : "";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
