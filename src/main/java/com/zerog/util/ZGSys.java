package com.zerog.util;

import java.io.PrintStream;

/**
 * The installer's output and error streams.
 */
public class ZGSys
{
    public static PrintStream out = System.out;
    public static PrintStream err = System.err;
}
