package com.zerog.ia.installer.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version number, compared part by part as numbers: 1.10 is above 1.9, and a missing
 * part counts as 0.
 */
public class Version implements Comparable<Version>
{
    private final List<Integer> parts = new ArrayList<Integer>();

    /**
     * Throws NumberFormatException on a part that is not a number.
     */
    public void setVersionFromString(String version)
    {
        parts.clear();
        for (String part : version.trim().split("\\."))
        {
            parts.add(Integer.parseInt(part.trim()));
        }
    }

    @Override
    public int compareTo(Version other)
    {
        for (int i = 0; i < Math.max(parts.size(), other.parts.size()); i++)
        {
            int mine = i < parts.size() ? parts.get(i) : 0;
            int theirs = i < other.parts.size() ? other.parts.get(i) : 0;
            if (mine != theirs)
            {
                return Integer.compare(mine, theirs);
            }
        }
        return 0;
    }
}
