package com.privoro.beardialer.f;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.common.CallLogGroup;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The call-log store, read from CallLog.Calls.
 * Two loads: the full load groups every call by display name (the detail screens), the main-list
 * load keeps the newest row of each display name, optionally merged with the message
 * conversations of CallLogStore. Each load builds new collections and assigns them at its end,
 * so the getters return one consistent snapshot.
 */
public class CallDiaryStore
{
    /** Id of the thread allowed to load; a load run by another thread stops and keeps the old data. */
    public static long loaderThreadId;

    private static final String[] PROJECTION = new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.CACHED_NUMBER_LABEL };

    private final Context context;
    private final ContactIndex contactIndex;
    private final CallLogStore callLogStore;
    private ArrayList<CallLogGroup> groups = new ArrayList<CallLogGroup>();
    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();
    private HashMap<Integer, CallLogEntry> entriesById = new HashMap<Integer, CallLogEntry>();
    private ArrayList<CallLogEntry> mainList = new ArrayList<CallLogEntry>();

    /** Does the first load of both lists, with AppSettings.identifyIpPrefix and integrateIntoCallLog. */
    public CallDiaryStore(Context ctx, ContactIndex index, CallLogStore sms)
    {
        super();
        context = ctx;
        contactIndex = index;
        callLogStore = sms;
        loadGroups(0L, false, AppSettings.identifyIpPrefix);
        loadMain(AppSettings.integrateIntoCallLog, 0L, false, AppSettings.identifyIpPrefix);
    }

    /** Full load (groups per display name, oldest first). The flag (progress reports) is not used. */
    public void loadCallLog(boolean flag, long threadId, boolean identifyIpPrefix)
    {
        loadGroups(threadId, true, identifyIpPrefix);
    }

    /**
     * Main-list load: the newest row of each display name, newest first; with integrateMessages the
     * message conversations are merged in as type 0 rows. The flag (progress reports) is not used.
     */
    public void loadCallLog(boolean integrateMessages, boolean flag, long threadId, boolean identifyIpPrefix)
    {
        loadMain(integrateMessages, threadId, true, identifyIpPrefix);
    }

    private void loadGroups(long threadId, boolean checkThread, boolean identifyIpPrefix)
    {
        Cursor cursor = null;
        try {
            LinkedHashMap<String, ArrayList<CallLogEntry>> byName = new LinkedHashMap<String, ArrayList<CallLogEntry>>();
            HashMap<Integer, CallLogEntry> byId = new HashMap<Integer, CallLogEntry>();
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null,
                    CallLog.Calls.DATE + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    HashSet<Integer> ids = new HashSet<Integer>();
                    ids.add(cursor.getInt(0));
                    CallLogEntry entry = readEntry(cursor, identifyIpPrefix, ids, 1);
                    ContactIndex.addTo(byName, entry.getName(), entry);
                    byId.put(entry.getId(), entry);
                }
            }
            ArrayList<CallLogGroup> newGroups = new ArrayList<CallLogGroup>();
            HashMap<String, Integer> newIndex = new HashMap<String, Integer>();
            for (String name : byName.keySet()) {
                newIndex.put(name, newGroups.size());
                newGroups.add(new CallLogGroup(name, byName.get(name)));
            }
            if (checkThread && loaderThreadId != threadId) {
                return;
            }
            groups = newGroups;
            indexMap = newIndex;
            entriesById = byId;
            Logger.log("CallDiaryStore", "loaded " + byId.size() + " calls in " + newGroups.size() + " groups");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void loadMain(boolean integrateMessages, long threadId, boolean checkThread, boolean identifyIpPrefix)
    {
        Cursor cursor = null;
        try {
            // newest call of each name, with the ids and count of all its calls
            LinkedHashMap<String, CallLogEntry> newest = new LinkedHashMap<String, CallLogEntry>();
            HashMap<String, Integer> counts = new HashMap<String, Integer>();
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECTION, null, null,
                    CallLog.Calls.DATE + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    int id = cursor.getInt(0);
                    String name = ContactIndex.nameOf(contactIndex, cursor.getString(1), identifyIpPrefix);
                    CallLogEntry entry = newest.get(name);
                    if (entry == null) {
                        newest.put(name, readEntry(cursor, identifyIpPrefix, new HashSet<Integer>(), 0));
                        counts.put(name, 0);
                        entry = newest.get(name);
                    }
                    entry.getDbIds().add(id);
                    counts.put(name, counts.get(name) + 1);
                }
            }
            ArrayList<CallLogEntry> list = new ArrayList<CallLogEntry>();
            for (String name : newest.keySet()) {
                CallLogEntry e = newest.get(name);
                list.add(new CallLogEntry(e.getId(), e.getType(), e.getAddress(), e.getDate(), e.getDuration(),
                        e.getName(), e.getNumberLabel(), e.getLocation(), e.getDbIds(), counts.get(name)));
            }
            if (integrateMessages) {
                HashMap<String, Integer> positions = new HashMap<String, Integer>();
                for (int i = 0; i < list.size(); i++) {
                    positions.put(list.get(i).getName(), i);
                }
                for (ListItem message : callLogStore.getConversations()) {
                    String name = message.getDisplayName();
                    Integer pos = positions.get(name);
                    if (pos == null) {
                        list.add(messageEntry(message, new HashSet<Integer>(), 0, identifyIpPrefix));
                    } else if (message.getDate() > list.get(pos).getDate()) {
                        CallLogEntry call = list.get(pos);
                        list.set(pos, messageEntry(message, call.getDbIds(), call.getCount(), identifyIpPrefix));
                    }
                }
                Collections.sort(list, new Comparator<CallLogEntry>() {
                    public int compare(CallLogEntry a, CallLogEntry b) {
                        return a.getDate() > b.getDate() ? -1 : (a.getDate() < b.getDate() ? 1 : 0);
                    }
                });
            }
            if (checkThread && loaderThreadId != threadId) {
                return;
            }
            mainList = list;
            Logger.log("CallDiaryStore", "main list has " + list.size() + " rows");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A call row of the cursor (PROJECTION) as an entry. */
    private CallLogEntry readEntry(Cursor cursor, boolean identifyIpPrefix, HashSet<Integer> ids, int count)
    {
        String number = cursor.getString(1);
        if (number == null) {
            number = "";
        }
        return new CallLogEntry(cursor.getInt(0), cursor.getInt(4), number, cursor.getLong(2), cursor.getInt(3),
                ContactIndex.nameOf(contactIndex, number, identifyIpPrefix), cursor.getString(5), locationOf(number, identifyIpPrefix),
                ids, count);
    }

    /** A main-list row (type 0) for a message conversation; keeps the call ids and count of its name. */
    private CallLogEntry messageEntry(ListItem message, HashSet<Integer> ids, int count, boolean identifyIpPrefix)
    {
        String address = message.getAddress() != null ? message.getAddress() : "";
        return new CallLogEntry(message.getId(), 0, address, message.getDate(), 0, message.getDisplayName(), "",
                locationOf(address, identifyIpPrefix), ids, count);
    }

    private String locationOf(String number, boolean identifyIpPrefix)
    {
        return contactIndex.getLocationIndex().findLocation(NumberFormatter.formatNumber(number, identifyIpPrefix));
    }

    /** Drops every loaded row. */
    public void clear()
    {
        groups = new ArrayList<CallLogGroup>();
        indexMap = new HashMap<String, Integer>();
        entriesById = new HashMap<Integer, CallLogEntry>();
        mainList = new ArrayList<CallLogEntry>();
    }

    /** Missed calls (type 3) still marked new exist. */
    public boolean hasNewCalls()
    {
        return CallLogStore.hasRows(context, CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?", new String[] { "3", "1" });
    }

    /** Display name → index into getGroups(). */
    public HashMap<String, Integer> getIndexMap()
    {
        return indexMap;
    }

    public ArrayList<CallLogGroup> getGroups()
    {
        return groups;
    }

    public ArrayList<CallLogEntry> getMainList()
    {
        return mainList;
    }

    /** Clears the new state (new=0, is_read=1) of every unread call of this name's numbers. */
    public void markAsRead(String displayName)
    {
        try {
            if (displayName == null) {
                return;
            }
            HashSet<String> numbers = new HashSet<String>();
            numbers.add(displayName);
            HashMap<String, Integer> index = indexMap;
            ArrayList<CallLogGroup> list = groups;
            Integer pos = index.get(displayName);
            if (pos != null && pos < list.size()) {
                for (CallLogEntry entry : list.get(pos).getEntries()) {
                    numbers.add(entry.getAddress());
                }
            }
            StringBuilder selection = new StringBuilder(CallLog.Calls.NUMBER + " IN (");
            for (int i = 0; i < numbers.size(); i++) {
                selection.append(i == 0 ? "?" : ",?");
            }
            // only rows not yet read: rewriting read rows would notify the call-log observer, whose
            // reload makes the visible detail screen refresh, and so mark as read, again
            selection.append(") AND (" + CallLog.Calls.NEW + " = 1 OR " + CallLog.Calls.IS_READ + " = 0)");
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NEW, 0);
            values.put(CallLog.Calls.IS_READ, 1);
            context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, selection.toString(),
                    numbers.toArray(new String[numbers.size()]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Call id → entry of the full load. */
    public HashMap<Integer, CallLogEntry> getEntriesById()
    {
        return entriesById;
    }

    /** Number of calls of this name in the full load. */
    public int getCallCount(String displayName)
    {
        try {
            HashMap<String, Integer> index = indexMap;
            ArrayList<CallLogGroup> list = groups;
            Integer pos = index.get(displayName);
            if (pos != null && pos < list.size()) {
                return list.get(pos).getEntries().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** Deletes the call-log row with this id. */
    public void remove(int id)
    {
        try {
            context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                    new String[] { String.valueOf(id) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
