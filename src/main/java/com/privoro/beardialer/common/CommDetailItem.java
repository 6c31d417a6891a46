/*
 * Wraps either a call or a message as one row of a mixed detail list; the constructor that is used
 * sets itemType, and the other side is left null.
 */
package com.privoro.beardialer.common;

/**
 * One row of the calls-and-messages detail screen: a call (item type 1) or an SMS/MMS (2).
 */
public class CommDetailItem
{
    private final int itemType;
    private final CallLogEntry callLogEntry;
    private final ListItem message;

    public CommDetailItem(CallLogEntry callLogEntry)
    {
        super();
        this.itemType = 1;
        this.callLogEntry = callLogEntry;
        this.message = null;
    }

    public CommDetailItem(ListItem message)
    {
        super();
        this.itemType = 2;
        this.callLogEntry = null;
        this.message = message;
    }

    public int getItemType()
    {
        return itemType;
    }

    public CallLogEntry getCallLogEntry()
    {
        return callLogEntry;
    }

    public ListItem getMessage()
    {
        return message;
    }

    public long getDate()
    {
        // The call date when this row is a call, else the message date; both are in milliseconds,
        // so calls and messages can be sorted together by this value.
        return callLogEntry != null ? callLogEntry.getDate() : message.getDate();
    }
}
