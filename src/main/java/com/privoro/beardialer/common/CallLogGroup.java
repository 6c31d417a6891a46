/*
 * Pairs a display name with the list of its calls; the constructor stores the given list itself,
 * not a copy, so the group and its builder share that list.
 */
package com.privoro.beardialer.common;

import java.util.ArrayList;

/**
 * All calls of one display name, oldest first.
 */
public class CallLogGroup
{
    private final String displayName;
    private final ArrayList<CallLogEntry> entries;

    public CallLogGroup(String displayName, ArrayList<CallLogEntry> entries)
    {
        super();
        this.displayName = displayName;
        this.entries = entries;
    }

    public ArrayList<CallLogEntry> getEntries()
    {
        return entries;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
