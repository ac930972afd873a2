/*
 * Tells whether text starts with any of the prefixes; an empty array gives false.
 */
package unnamed;

public class TextUtil
{
    public static boolean startsWithAny(String text, String[] prefixes)
    {
        for (String prefix : prefixes)
        {
            if (text.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }
}
