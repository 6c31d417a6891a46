package com.privoro.beardialer.c;

/**
 * One phone number of a contact, as read by ContactIndex from CommonDataKinds.Phone.
 */
public class ContactAddress
{
    private final String address;

    public ContactAddress(String address)
    {
        super();
        this.address = address;
    }

    public String getAddress()
    {
        return address;
    }
}
