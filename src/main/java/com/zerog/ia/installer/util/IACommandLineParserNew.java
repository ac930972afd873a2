package com.zerog.ia.installer.util;

import com.zerog.util.ZGSys;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import unnamed.CommandLineParseException;

/**
 * Parses the installer's command line: the options -i -f -r -l -m -tempdir with a value, the
 * flags -u -d -? and -Dname=value properties.
 */
public class IACommandLineParserNew
{
    private static final List<String> VALUE_OPTIONS = Arrays.asList("i", "f", "r", "l", "m", "tempdir");
    private static final List<String> FLAGS = Arrays.asList("u", "d", "?");
    private static IACommandLineParserNew instance = null;

    private final Map<String, String> arguments = new HashMap<String, String>();
    private final Properties properties = new Properties();
    private boolean printErrorOnUnrecognizedOption = false;

    public static synchronized IACommandLineParserNew getInstance()
    {
        if (instance == null)
        {
            instance = new IACommandLineParserNew();
        }
        return instance;
    }

    public void setPrintErrorOnUnrecogonizedOption(boolean print)
    {
        printErrorOnUnrecognizedOption = print;
    }

    /**
     * Throws on an unknown option or on an option that lacks its value; every option before that
     * one is kept.
     */
    public void parseArguements(String[] args) throws CommandLineParseException
    {
        arguments.clear();
        properties.clear();
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            String name = arg.startsWith("-") ? arg.substring(1) : null;
            if (name != null && name.startsWith("D") && name.indexOf('=') > 1)
            {
                properties.setProperty(name.substring(1, name.indexOf('=')), name.substring(name.indexOf('=') + 1));
            } else if (name != null && FLAGS.contains(name))
            {
                arguments.put(name, "");
            } else if (name != null && VALUE_OPTIONS.contains(name))
            {
                if (i + 1 >= args.length || args[i + 1].startsWith("-"))
                {
                    throw new CommandLineParseException("Option " + arg + " needs a value.");
                }
                arguments.put(name, args[++i]);
            } else
            {
                if (printErrorOnUnrecognizedOption)
                {
                    ZGSys.err.println("Unrecognized option: " + arg);
                }
                throw new CommandLineParseException("Unrecognized option: " + arg);
            }
        }
    }

    /**
     * The value of an option, "" for a given flag, null when absent or given without its value.
     */
    public String getArgument(String name)
    {
        return arguments.get(name);
    }

    public String getDArguement(String name)
    {
        return properties.getProperty(name);
    }

    public Properties getProperties()
    {
        return properties;
    }
}
