package com.privoro.beardialer.common;

import android.content.Intent;
import android.net.Uri;

/**
 * One SMS or MMS of the message store (CallLogStore).
 */
public class ListItem
{
    private final int id;
    private final long date;
    private final String address;
    private final String body;
    private final boolean mms;
    private final int messageType;
    private final String displayName;

    /**
     * @param date        milliseconds (an MMS date is given here already converted from seconds)
     * @param messageType the SMS type (1 inbox, 2 sent, ...) or the MMS msg_box
     */
    public ListItem(int id, long date, String address, String body, boolean mms, int messageType,
            String displayName)
    {
        super();
        this.id = id;
        this.date = date;
        this.address = address;
        this.body = body;
        this.mms = mms;
        this.messageType = messageType;
        this.displayName = displayName;
    }

    public int getId()
    {
        return id;
    }

    public long getDate()
    {
        return date;
    }

    public String getAddress()
    {
        return address;
    }

    public String getBody()
    {
        return body;
    }

    public boolean isMms()
    {
        return mms;
    }

    public int getMessageType()
    {
        return messageType;
    }

    /** ACTION_VIEW on content://mms/&lt;id&gt; for an MMS, null for an SMS. */
    public Intent getViewIntent()
    {
        if (!mms) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("content://mms/" + id));
    }

    public boolean hasIntent()
    {
        return mms;
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
