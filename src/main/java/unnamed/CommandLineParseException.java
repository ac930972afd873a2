/*
 * Checked exception that carries only a message, passed on to Exception.
 */
package unnamed;

public class CommandLineParseException extends Exception
{
    public CommandLineParseException(String message)
    {
        super(message);
    }
}
