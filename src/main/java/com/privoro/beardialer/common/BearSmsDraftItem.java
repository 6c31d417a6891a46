package com.privoro.beardialer.common;

/**
 * An SMS draft (content://sms type 3) for one address. dbId is -1 when the draft is not stored.
 */
public class BearSmsDraftItem
{
    private final Object type;
    private final int dbId;
    private final String body;

    public BearSmsDraftItem(Object type, int dbId, String body)
    {
        super();
        this.type = type;
        this.dbId = dbId;
        this.body = body;
    }

    public String getBody()
    {
        return body;
    }

    /** Handed back unchanged to CallLogStore.saveDraft; the store sets the SMS type (3). */
    public Object getType()
    {
        return type;
    }

    public int getDbId()
    {
        return dbId;
    }
}
