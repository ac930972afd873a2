/*
 * Wraps a Locale in an immutable holder and keeps one instance as the current one. It starts from
 * the JVM's default locale and is replaced through setCurrent.
 */
package unnamed;

import java.util.Locale;

/**
 * The locale the installer runs in.
 */
public class LocaleInfo
{
    /**
     * Captured when the class loads, so later changes to the default locale do not reach it.
     */
    private static LocaleInfo current = new LocaleInfo(Locale.getDefault());
    private final Locale locale;

    private LocaleInfo(Locale locale)
    {
        this.locale = locale;
    }

    public static LocaleInfo forLocale(Locale locale)
    {
        return new LocaleInfo(locale);
    }

    public static LocaleInfo getCurrent()
    {
        return current;
    }

    public static void setCurrent(LocaleInfo info)
    {
        current = info;
    }

    public Locale getLocale()
    {
        return locale;
    }
}
