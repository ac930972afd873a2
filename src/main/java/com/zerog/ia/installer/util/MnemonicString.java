package com.zerog.ia.installer.util;

/**
 * A label whose mnemonic is marked by an ampersand before its letter: "I &accept" shows
 * "I accept" with mnemonic 'a'.
 */
public class MnemonicString
{
    private final String text;
    private final char mnemonic;

    public MnemonicString(String label)
    {
        int marker = label == null ? -1 : label.indexOf('&');
        if (marker >= 0 && marker + 1 < label.length())
        {
            text = label.substring(0, marker) + label.substring(marker + 1);
            mnemonic = label.charAt(marker + 1);
        } else
        {
            text = label;
            mnemonic = 0;
        }
    }

    public char getMnemonicChar()
    {
        return mnemonic;
    }

    public String toString()
    {
        return text;
    }
}
