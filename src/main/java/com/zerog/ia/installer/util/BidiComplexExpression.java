package com.zerog.ia.installer.util;

/**
 * Keeps the parts of a structured text, such as a file path, in order when the text holds
 * right-to-left characters, by putting a left-to-right mark after each separator.
 */
public class BidiComplexExpression
{
    public static final char LRM = '\u200E';
    private static final String BIDI_CONTROLS = "\u200E\u200F\u202A\u202B\u202C\u202D\u202E";
    private String separators = "";

    /**
     * "FILE_PATH" separates at path separators; "NONE" marks nothing.
     */
    public void init(String mode)
    {
        separators = "FILE_PATH".equals(mode) ? "/\\" : "";
    }

    public String insertMarkers(String text)
    {
        if (!BidiUtilFactory.getInstance().isBiDiString(text))
        {
            return text;
        }
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            marked.append(c);
            boolean markFollows = i + 1 < text.length() && text.charAt(i + 1) == LRM;
            if (separators.indexOf(c) >= 0 && !markFollows)
            {
                marked.append(LRM);
            }
        }
        return marked.toString();
    }

    public String removeMarkers(String text)
    {
        return text == null ? null : text.replace(String.valueOf(LRM), "");
    }

    /**
     * Removes every bidi control character: marks, embeddings and overrides.
     */
    public static String stripSpecialCharacters(String text)
    {
        StringBuilder plain = new StringBuilder();
        for (char c : text.toCharArray())
        {
            if (BIDI_CONTROLS.indexOf(c) < 0)
            {
                plain.append(c);
            }
        }
        return plain.toString();
    }
}
