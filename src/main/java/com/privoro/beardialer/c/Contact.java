package com.privoro.beardialer.c;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.ContactsContract;

import com.privoro.beardialer.common.SocialAccount;

import java.util.ArrayList;

/**
 * One contact of the ContactIndex: its name, numbers, the location of its first number and the
 * section letter of the contact list. Built whole by ContactIndex and not changed afterwards.
 */
public class Contact
{
    private final int contactId;
    private final String displayName;
    private final String titleLetter;
    private final String location;
    private final ArrayList<ContactAddress> addresses;
    private final ArrayList<SocialAccount> socialAccounts = new ArrayList<SocialAccount>();

    public Contact(int contactId, String displayName, String titleLetter, String location,
            ArrayList<ContactAddress> addresses)
    {
        super();
        this.contactId = contactId;
        this.displayName = displayName;
        this.titleLetter = titleLetter;
        this.location = location;
        this.addresses = addresses;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public int getContactId()
    {
        return contactId;
    }

    public ArrayList<ContactAddress> getAddresses()
    {
        return addresses;
    }

    /** Instant-messaging accounts, filled by ContactIndex's load. */
    public ArrayList<SocialAccount> getSocialAccounts()
    {
        return socialAccounts;
    }

    /** Location of the first number, null when unknown or when the contact has no number. */
    public String getLocation()
    {
        return location;
    }

    public Uri getContactUri()
    {
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    /** Section letter of the contact list: upper-case first letter, a zhuyin letter, or "#". */
    public String getTitleLetter()
    {
        return titleLetter;
    }
}
