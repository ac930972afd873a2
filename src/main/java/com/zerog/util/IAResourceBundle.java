package com.zerog.util;

import java.util.Locale;
import java.util.ResourceBundle;

import unnamed.LocaleInfo;

/**
 * The installer's texts, from the IAResources properties bundles in the resources. The base
 * bundle is the English one.
 */
public class IAResourceBundle
{
    private static IAResourceBundle current;
    private final ResourceBundle bundle;
    private final LocaleInfo localeInfo;

    private IAResourceBundle(Locale desired)
    {
        bundle = ResourceBundle.getBundle("IAResources", desired,
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
        Locale served = bundle.getLocale().equals(Locale.ROOT) ? Locale.ENGLISH : bundle.getLocale();
        localeInfo = LocaleInfo.forLocale(served);
    }

    /**
     * Selects the bundle closest to the desired locale and makes its locale the current one.
     */
    public static IAResourceBundle setDesiredResourceBundle(Locale desired)
    {
        current = new IAResourceBundle(desired);
        LocaleInfo.setCurrent(current.localeInfo);
        return current;
    }

    private static IAResourceBundle getCurrent()
    {
        if (current == null)
        {
            current = new IAResourceBundle(Locale.getDefault());
        }
        return current;
    }

    public static String getValue(String key)
    {
        return getCurrent().bundle.getString(key);
    }

    public static Locale getDefaultLocale()
    {
        return getCurrent().localeInfo.getLocale();
    }

    public LocaleInfo getLocaleInfo()
    {
        return localeInfo;
    }
}
