/*
 * Builds an in-memory index of the device contacts in three passes: phone numbers grouped by
 * contact id, then instant-messaging accounts grouped by contact id, then the contacts table,
 * where each row becomes a Contact holding its numbers, accounts, title letter and the location of
 * its first number. The constructor runs one load straight away. load() reruns it under a
 * thread-id guard, so a newer load supersedes an older one. getDisplayName and nameOf find names
 * by number after normalising it with NumberFormatter, using the IP-prefix setting that the last
 * completed load used to build its keys.
 */
package com.privoro.beardialer.f;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.privoro.beardialer.c.Contact;
import com.privoro.beardialer.c.ContactAddress;
import com.privoro.beardialer.common.SocialAccount;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The contact index: every contact with its numbers, looked up by name, id and number, plus the
 * location index. Reads ContactsContract.Contacts, CommonDataKinds.Phone and Im; writes nothing.
 * Each load builds new collections and assigns them at its end, so the getters always return one
 * consistent snapshot.
 */
public class ContactIndex
{
    /** Id of the thread allowed to load; a load run by another thread stops and keeps the old data. */
    public static long loaderThreadId;

    /**
     * Used on every load for the content resolver and for the files folder that holds the data
     * files.
     */
    private final Context context;
    /**
     * Kept equal to the setting the current numberNames keys were built with, so lookups normalise
     * a number the same way.
     */
    private boolean identifyIpPrefix;
    private LocationIndex locationIndex;
    /**
     * When names repeat, the first contact in cursor order keeps the entry; later ones with that
     * name are not reachable here.
     */
    private HashMap<String, Integer> contactMap = new HashMap<String, Integer>();
    private HashMap<Integer, Contact> contacts = new HashMap<Integer, Contact>();
    private ArrayList<Contact> contactList = new ArrayList<Contact>();
    /**
     * The key is a number as formatNumber gives it, and the value is a contact name; when contacts
     * share a number, the first contact keeps it.
     */
    private HashMap<String, String> numberNames = new HashMap<String, String>();

    public ContactIndex(Context ctx, boolean identifyIpPrefix, SmsManagerHelper smsManagerHelper)
    {
        super();
        context = ctx;
        this.identifyIpPrefix = identifyIpPrefix;
        locationIndex = new LocationIndex(ctx);
        // checkThread is false here, so this first load never stops on loaderThreadId and runs on
        // the constructing thread.
        loadContacts(0L, false, identifyIpPrefix);
    }

    public void load(long threadId, boolean identifyIpPrefix)
    {
        // The caller sets loaderThreadId to threadId first; if another caller then sets a new id,
        // this run returns at its next check and keeps the old data.
        loadContacts(threadId, true, identifyIpPrefix);
    }

    private void loadContacts(long threadId, boolean checkThread, boolean identifyIpPrefix)
    {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            LocationIndex newLocations = new LocationIndex(context);
            // The zhuyin table is read again on each load, so an updated BearBopomofo.bear takes
            // effect at the next load.
            HashMap<Character, String> zhuyin = readZhuyin();

            // numbers of each contact id
            HashMap<Integer, ArrayList<ContactAddress>> numbers = new HashMap<Integer, ArrayList<ContactAddress>>();
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER },
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // This check is made once per row; returning skips the assignments at the end,
                    // and finally closes the open cursor.
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    String number = cursor.getString(1);
                    // Blank numbers are dropped, so no contact gets an empty address and
                    // numberNames never gets an empty key from one.
                    if (number == null || number.length() == 0) {
                        continue;
                    }
                    addTo(numbers, cursor.getInt(0), new ContactAddress(number));
                }
                cursor.close();
                cursor = null;
            }

            // instant-messaging accounts of each contact id
            HashMap<Integer, ArrayList<SocialAccount>> accounts = new HashMap<Integer, ArrayList<SocialAccount>>();
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Im.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Im.DATA, ContactsContract.CommonDataKinds.Im.PROTOCOL },
                    ContactsContract.Data.MIMETYPE + " = ?",
                    new String[] { ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    // A null protocol column becomes PROTOCOL_CUSTOM, so every SocialAccount gets
                    // an int protocol.
                    addTo(accounts, cursor.getInt(0), new SocialAccount(cursor.getString(1),
                            cursor.isNull(2) ? ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM : cursor.getInt(2)));
                }
                cursor.close();
                cursor = null;
            }

            HashMap<String, Integer> newContactMap = new HashMap<String, Integer>();
            HashMap<Integer, Contact> newContacts = new HashMap<Integer, Contact>();
            ArrayList<Contact> newList = new ArrayList<Contact>();
            HashMap<String, String> newNumberNames = new HashMap<String, String>();
            cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME },
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    int id = cursor.getInt(0);
                    String name = cursor.getString(1);
                    if (name == null) {
                        // A missing name becomes "", which titleLetter maps to "#"; all nameless
                        // contacts share the "" key in contactMap, and the first one keeps it.
                        name = "";
                    }
                    ArrayList<ContactAddress> addresses = numbers.get(id);
                    if (addresses == null) {
                        addresses = new ArrayList<ContactAddress>();
                    }
                    String location = null;
                    if (addresses.size() > 0) {
                        // Only the first number decides the location: with prefixes "010" and
                        // "0105" in the file, "01051234" gives the place of "0105".
                        location = newLocations.findLocation(NumberFormatter.formatNumber(addresses.get(0).getAddress(), identifyIpPrefix));
                    }
                    for (ContactAddress address : addresses) {
                        String key = NumberFormatter.formatNumber(address.getAddress(), identifyIpPrefix);
                        // With two contacts holding "555-0100" and "5550100", both format to
                        // "5550100", and the name of the contact read first is kept.
                        if (!newNumberNames.containsKey(key)) {
                            newNumberNames.put(key, name);
                        }
                    }
                    Contact contact = new Contact(id, name, titleLetter(name, zhuyin), location, addresses);
                    if (accounts.containsKey(id)) {
                        // Accounts are added to the list that the new Contact returns, after
                        // construction.
                        contact.getSocialAccounts().addAll(accounts.get(id));
                    }
                    newContacts.put(id, contact);
                    newList.add(contact);
                    if (!newContactMap.containsKey(name)) {
                        newContactMap.put(name, id);
                    }
                }
                cursor.close();
                cursor = null;
            }
            // Title letters are ordered by String.compareTo (code point), except that "#" sorts
            // after every other letter: comparing "#" with "A" gives 1. Contacts with the same
            // letter are ordered by display name, ignoring case.
            Collections.sort(newList, new Comparator<Contact>() {
                public int compare(Contact a, Contact b) {
                    String la = a.getTitleLetter();
                    String lb = b.getTitleLetter();
                    if (!la.equals(lb)) {
                        // "#" goes after every letter
                        if ("#".equals(la)) {
                            return 1;
                        }
                        if ("#".equals(lb)) {
                            return -1;
                        }
                        return la.compareTo(lb);
                    }
                    return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
                }
            });
            // This last check comes after the sort, so a load that was superseded while sorting
            // cannot overwrite newer data.
            if (checkThread && loaderThreadId != threadId) {
                return;
            }
            // The flag is stored together with the maps so that getDisplayName formats numbers
            // exactly as the numberNames keys were formatted.
            this.identifyIpPrefix = identifyIpPrefix;
            locationIndex = newLocations;
            contactMap = newContactMap;
            contacts = newContacts;
            contactList = newList;
            numberNames = newNumberNames;
            Logger.log("ContactIndex", "loaded " + newList.size() + " contacts");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is non-null here only when a return or an exception left it open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Character to its zhuyin letters, from the copy of BearBopomofo.bear; empty when missing. */
    private HashMap<Character, String> readZhuyin()
    {
        HashMap<Character, String> map = new HashMap<Character, String>();
        for (Map.Entry<String, String> entry : LocationIndex.readTabFile(context, "BearBopomofo.bear").entrySet()) {
            // Only the key's first character is used; readTabLines never yields an empty key, so
            // charAt(0) is in range.
            map.put(entry.getKey().charAt(0), entry.getValue());
        }
        return map;
    }

    /** Adds value to the list of key in map, making the list when key has none yet. */
    static <K, V> void addTo(Map<K, ArrayList<V>> map, K key, V value)
    {
        ArrayList<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }
        list.add(value);
    }

    /** Display name for a number: the name index has for it, else the number as NumberFormatter gives it. */
    static String nameOf(ContactIndex index, String number, boolean identifyIpPrefix)
    {
        // A null number gives "", not the null that getDisplayName returns.
        if (number == null) {
            return "";
        }
        // getDisplayName formats the number again with the index's own flag; when no name is
        // found, the number is returned as formatted here.
        return index.getDisplayName(NumberFormatter.formatNumber(number, identifyIpPrefix));
    }

    /**
     * Takes the first character of the trimmed name. " alice" gives "A"; "9 Lives" or a blank name
     * gives "#"; a CJK ideograph gives the first character of its zhuyin entry, or "#" when the
     * table lacks it.
     */
    private static String titleLetter(String name, HashMap<Character, String> zhuyin)
    {
        String trimmed = name.trim();
        if (trimmed.length() == 0) {
            return "#";
        }
        char first = trimmed.charAt(0);
        Character.UnicodeBlock block = Character.UnicodeBlock.of(first);
        if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
            String letters = zhuyin.get(first);
            // Table values are never empty, so substring(0, 1) is in range.
            return letters != null ? letters.substring(0, 1) : "#";
        }
        if (Character.isLetter(first)) {
            return String.valueOf(first).toUpperCase();
        }
        return "#";
    }

    /** Display name → contact id. */
    public HashMap<String, Integer> getContactMap()
    {
        // Returns the live map, not a copy; a later load replaces the field, so a reference held
        // from before keeps the older snapshot.
        return contactMap;
    }

    /** Contact id → contact. */
    public HashMap<Integer, Contact> getContacts()
    {
        // Same as getContactMap: the live map of the current snapshot.
        return contacts;
    }

    /** Contacts sorted by title letter ("#" last), then by name. */
    public ArrayList<Contact> getContactList()
    {
        // Same as getContactMap: the live, sorted list of the current snapshot.
        return contactList;
    }

    /** The name of the contact that has this number, or the number itself when none has it. */
    public String getDisplayName(String number)
    {
        try {
            // A null number gives null here, while nameOf gives "".
            if (number == null) {
                return null;
            }
            // If formatting or the lookup throws, the trace is printed and the number is returned
            // as it was passed in.
            String name = numberNames.get(NumberFormatter.formatNumber(number, identifyIpPrefix));
            if (name != null) {
                return name;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no contact has the number, it comes back unformatted, exactly as passed.
        return number;
    }

    public LocationIndex getLocationIndex()
    {
        // Replaced on each completed load, so callers should fetch it again rather than keep it.
        return locationIndex;
    }
}
