package unnamed;

import com.zerog.util.ZGSys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The installer's console: questions on standard output, answers from standard input.
 */
public class ConsoleUI
{
    private static ConsoleUI instance = null;
    private final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));

    public static synchronized ConsoleUI getInstance()
    {
        if (instance == null)
        {
            instance = new ConsoleUI();
        }
        return instance;
    }

    public void wprintln(String text)
    {
        ZGSys.out.println(text);
    }

    /**
     * Asks until the answer is Y or N (or YES or NO, in any case). The end of the input answers
     * no.
     */
    public boolean promptAndYesNoChoice(String prompt) throws IOException
    {
        while (true)
        {
            ZGSys.out.print(prompt + " (Y/N): ");
            ZGSys.out.flush();
            String answer = input.readLine();
            if (answer == null)
            {
                return false;
            }
            answer = answer.trim();
            if (answer.equalsIgnoreCase("Y") || answer.equalsIgnoreCase("YES"))
            {
                return true;
            }
            if (answer.equalsIgnoreCase("N") || answer.equalsIgnoreCase("NO"))
            {
                return false;
            }
        }
    }
}
