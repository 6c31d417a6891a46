package com.privoro.beardialer.common;

import java.util.HashSet;

/**
 * One row of the call log (CallDiaryStore). In a group of the full load it is one call; in the
 * main list it is the newest call of a display name, carrying every call id of that name and their
 * count. A main-list row standing for a message conversation has type 0.
 */
public class CallLogEntry
{
    private final int id;
    private final int type;
    private final String address;
    private final long date;
    private final int duration;
    private final String name;
    private final String numberLabel;
    private final String location;
    private final HashSet<Integer> dbIds;
    private final int count;

    public CallLogEntry(int id, int type, String address, long date, int duration, String name,
            String numberLabel, String location, HashSet<Integer> dbIds, int count)
    {
        super();
        this.id = id;
        this.type = type;
        this.address = address;
        this.date = date;
        this.duration = duration;
        this.name = name;
        this.numberLabel = numberLabel != null ? numberLabel : "";
        this.location = location;
        this.dbIds = dbIds;
        this.count = count;
    }

    public int getId()
    {
        return id;
    }

    /** 1 incoming, 2 outgoing, 3 missed, 0 a message conversation (main list only). */
    public int getType()
    {
        return type;
    }

    public String getAddress()
    {
        return address;
    }

    public long getDate()
    {
        return date;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getLocation()
    {
        return location;
    }

    public HashSet<Integer> getDbIds()
    {
        return dbIds;
    }

    public String getName()
    {
        return name;
    }

    public String getMessageNumber()
    {
        return address;
    }

    public String getNumberLabel()
    {
        return numberLabel;
    }

    /** Number of calls of this name in the main list (0 for a message-only row). */
    public int getCount()
    {
        return count;
    }
}
