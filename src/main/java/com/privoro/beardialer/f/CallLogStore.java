/*
 * Reads every SMS and MMS outside the draft box from the platform message providers into
 * ListItems, groups them by the display name ContactIndex gives each address, and keeps the newest
 * item of each group as a conversation list. The constructor loads once without the thread check,
 * and load repeats the same work but gives up as soon as loaderThreadId differs from the caller's
 * id. Draft, sent, status and delete methods write to the provider and leave the loaded
 * collections untouched, so their effect shows only after the next load. deleteContact walks the
 * loaded groups to find the ids of matching messages, MMS included.
 */
package com.privoro.beardialer.f;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.privoro.beardialer.common.BearSmsDraftItem;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The SMS/MMS store: every message except drafts,
 * grouped by display name, read from content://sms and content://mms. Each load builds new
 * collections and assigns them at its end, so the getters return one consistent snapshot.
 * Writes (drafts, deletes, status) go straight to the provider; the provider observer reloads.
 */
public class CallLogStore
{
    /** Id of the thread allowed to load; a load run by another thread stops and keeps the old data. */
    public static long loaderThreadId;

    /**
     * Base URIs; single rows are addressed by appending the row id, as in delete and in the
     * per-MMS addr query.
     */
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri MMS_URI = Uri.parse("content://mms");
    private static final int MMS_ADDRESS_FROM = 137;

    private final Context context;
    private final ContactIndex contactIndex;
    /**
     * Number-format flag of the last committed load; deleteContact normalizes numbers with it so
     * that they compare the same way the loaded addresses were grouped.
     */
    private boolean identifyIpPrefix;
    /**
     * Replaced as a whole by each committed load and never changed in place afterwards, so a
     * reader holding the old map keeps a stable view.
     */
    private HashMap<String, ArrayList<ListItem>> messagesByName = new HashMap<String, ArrayList<ListItem>>();
    private ArrayList<ListItem> conversations = new ArrayList<ListItem>();

    /**
     * The first load is unchecked (checkThread false), so it always runs to the end whatever
     * loaderThreadId holds.
     */
    public CallLogStore(Context ctx, ContactIndex index, boolean identifyIpPrefix)
    {
        super();
        context = ctx;
        contactIndex = index;
        this.identifyIpPrefix = identifyIpPrefix;
        loadMessages(0L, false, identifyIpPrefix);
    }

    /** The flag (progress reports) is not used. */
    public void load(boolean flag, long threadId, boolean identifyIpPrefix)
    {
        loadMessages(threadId, true, identifyIpPrefix);
    }

    /**
     * One cursor variable serves both queries; each is closed and set to null once read, so the
     * finally block closes only a cursor left open by an early return or an exception.
     */
    private void loadMessages(long threadId, boolean checkThread, boolean identifyIpPrefix)
    {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ListItem> all = new ArrayList<ListItem>();

            // Type 3 rows are drafts and are left out here; findDraft reads them on its own. No
            // sort order is asked for, because everything is sorted after both queries.
            cursor = resolver.query(SMS_URI, new String[] { "_id", "address", "body", "date", "type" },
                    "type<>?", new String[] { "3" }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Returning here assigns nothing, so the previous snapshot stays in place; the
                    // finally block still closes the cursor.
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    String address = cursor.getString(1);
                    // The display name comes from ContactIndex.nameOf, so messages with different
                    // numbers that resolve to one name end up in one group.
                    all.add(new ListItem(cursor.getInt(0), cursor.getLong(3), address, cursor.getString(2),
                            false, cursor.getInt(4), ContactIndex.nameOf(contactIndex, address, identifyIpPrefix)));
                }
                cursor.close();
                cursor = null;
            }

            // Same exclusion for MMS: msg_box 3 is left out, mirroring the SMS draft type.
            cursor = resolver.query(MMS_URI, new String[] { "_id", "date", "msg_box" },
                    "msg_box<>?", new String[] { "3" }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (checkThread && loaderThreadId != threadId) {
                        return;
                    }
                    int id = cursor.getInt(0);
                    int box = cursor.getInt(2);
                    // Costs one extra provider query per MMS to find its address.
                    String address = mmsAddress(resolver, id, box);
                    // MMS dates are stored in seconds, so they are scaled to milliseconds to sort
                    // with SMS dates, e.g. 1,700,000,000 becomes 1,700,000,000,000. The body stays
                    // empty because the text parts are not read; getViewIntent opens the message
                    // instead.
                    all.add(new ListItem(id, cursor.getLong(1) * 1000L, address, "", true, box,
                            ContactIndex.nameOf(contactIndex, address, identifyIpPrefix)));
                }
                cursor.close();
                cursor = null;
            }

            // Sorting oldest first before grouping makes each name's list come out oldest first,
            // so its last element is its newest message. Collections.sort is stable, so for equal
            // dates SMS stay ahead of MMS.
            Collections.sort(all, new Comparator<ListItem>() {
                public int compare(ListItem a, ListItem b) {
                    return a.getDate() < b.getDate() ? -1 : (a.getDate() > b.getDate() ? 1 : 0);
                }
            });
            HashMap<String, ArrayList<ListItem>> byName = new HashMap<String, ArrayList<ListItem>>();
            for (ListItem item : all) {
                ContactIndex.addTo(byName, item.getDisplayName(), item);
            }
            // Takes the last, and so newest, element of every name's list.
            ArrayList<ListItem> newest = new ArrayList<ListItem>();
            for (ArrayList<ListItem> list : byName.values()) {
                newest.add(list.get(list.size() - 1));
            }
            // HashMap iteration order is arbitrary, so the conversations must be sorted, newest
            // first, before they are published.
            Collections.sort(newest, new Comparator<ListItem>() {
                public int compare(ListItem a, ListItem b) {
                    return a.getDate() > b.getDate() ? -1 : (a.getDate() < b.getDate() ? 1 : 0);
                }
            });
            // Checked again after the sorting, so a load that was superseded while it ran still
            // leaves the previous data in place.
            if (checkThread && loaderThreadId != threadId) {
                return;
            }
            this.identifyIpPrefix = identifyIpPrefix;
            messagesByName = byName;
            conversations = newest;
            Logger.log("CallLogStore", "loaded " + all.size() + " messages, " + newest.size() + " conversations");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Sender of an inbox MMS (type 137), else the first recipient; "" when none. */
    private String mmsAddress(ContentResolver resolver, int id, int box)
    {
        // Keeps the first usable sender address and the first usable other address; later
        // addresses of the same kind are ignored.
        String from = null;
        String other = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(Uri.parse("content://mms/" + id + "/addr"),
                    new String[] { "address", "type" }, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    // Skips null, empty and placeholder-token addresses, so a group MMS uses its
                    // first real number.
                    if (address == null || address.length() == 0 || "insert-address-token".equals(address)) {
                        continue;
                    }
                    if (cursor.getInt(1) == MMS_ADDRESS_FROM) {
                        if (from == null) {
                            from = address;
                        }
                    } else if (other == null) {
                        other = address;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // An inbox message prefers the sender and falls back to a recipient; any other box prefers
        // the recipient. For example, a sent MMS with sender B and recipient A gives A, while an
        // inbox one with sender A gives A.
        String address = box == Telephony.Mms.MESSAGE_BOX_INBOX ? (from != null ? from : other) : (other != null ? other : from);
        return address != null ? address : "";
    }

    /** Unread inbox SMS (type 1, read 0) or unread inbox MMS (msg_box 1, read 0) exist. */
    public boolean hasNewMessages()
    {
        // Short-circuits: the MMS query runs only when no unread inbox SMS was found.
        return hasRows(context, SMS_URI, "type=? AND read=?", new String[] { "1", "0" })
                || hasRows(context, MMS_URI, "msg_box=? AND read=?", new String[] { "1", "0" });
    }

    /** Rows of uri answer the selection; false when none or when the query fails. */
    static boolean hasRows(Context context, Uri uri, String selection, String[] args)
    {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only when the query threw.
        return false;
    }

    /** Marks the SMS delivered (status 0, complete). */
    public void markDelivered(String smsId)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("status", Telephony.Sms.STATUS_COMPLETE);
            // smsId is a row id as text, such as the value saveSent returns.
            context.getContentResolver().update(SMS_URI, values, "_id=?", new String[] { smsId });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasEntry(String displayName)
    {
        // Answers from the last committed load, not from the provider.
        return messagesByName.containsKey(displayName);
    }

    /** The messages of one display name, oldest first; empty when none. Do not change the list. */
    public ArrayList<ListItem> getMessages(String displayName)
    {
        ArrayList<ListItem> list = messagesByName.get(displayName);
        // On a miss a new empty list is returned, so anything added to it is not kept.
        return list != null ? list : new ArrayList<ListItem>();
    }

    /** The newest message of each display name, newest first. Do not change the list. */
    public ArrayList<ListItem> getConversations()
    {
        return conversations;
    }

    /** The newest draft (type 3) stored for exactly this address, or null. */
    public BearSmsDraftItem findDraft(String address)
    {
        Cursor cursor = null;
        try {
            // Returns before any query, so a null address never reaches the selection arguments.
            if (address == null) {
                return null;
            }
            cursor = context.getContentResolver().query(SMS_URI, new String[] { "_id", "body" },
                    "type=? AND address=?", new String[] { "3", address }, "date DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // The type handed back is the draft type, which saveDraft then ignores.
                return new BearSmsDraftItem(Integer.valueOf(Telephony.Sms.MESSAGE_TYPE_DRAFT), cursor.getInt(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** Inserts a draft when dbId is -1, else updates the body of draft dbId. type is not used. */
    public void saveDraft(Object type, int dbId, String address, String body)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("body", body);
            // The date is refreshed on update too, so the edited draft becomes the newest one
            // findDraft returns.
            values.put("date", System.currentTimeMillis());
            // -1 is the same convention BearSmsDraftItem uses for a draft that is not yet stored.
            if (dbId == -1) {
                values.put("address", address);
                values.put("type", Telephony.Sms.MESSAGE_TYPE_DRAFT);
                values.put("read", 1);
                context.getContentResolver().insert(SMS_URI, values);
            } else {
                context.getContentResolver().update(SMS_URI, values, "_id=?",
                        new String[] { String.valueOf(dbId) });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A draft is an ordinary SMS row, so it is deleted by id like any other SMS.
     */
    public void removeDraft(Context ctx, int dbId)
    {
        remove(ctx, dbId);
    }

    /** Deletes the SMS with this id. */
    public void remove(Context ctx, int id)
    {
        delete(ctx, SMS_URI, "_id=?", String.valueOf(id));
    }

    /** Deletes the MMS with this id. */
    public void removeMms(Context ctx, int id)
    {
        delete(ctx, MMS_URI, "_id=?", String.valueOf(id));
    }

    /** Deletes the messages exchanged with this number (SMS by address, and the loaded MMS). */
    public void deleteContact(Context ctx, String number)
    {
        try {
            // First removes SMS rows whose address equals number exactly; the loop below covers
            // MMS and SMS whose stored address is written differently. Rows already removed here
            // simply match nothing when the loop deletes them again.
            delete(ctx, SMS_URI, "address=?", number);
            String key = NumberFormatter.formatNumber(number, identifyIpPrefix);
            for (ArrayList<ListItem> list : messagesByName.values()) {
                for (ListItem item : list) {
                    String address = item.getAddress();
                    // A message matches when its address equals the number, equals the normalized
                    // key, or normalizes to the key under the same flag.
                    if (address != null && (address.equals(number)
                            || address.equals(key)
                            || key.equals(NumberFormatter.formatNumber(address, identifyIpPrefix)))) {
                        delete(ctx, item.isMms() ? MMS_URI : SMS_URI, "_id=?", String.valueOf(item.getId()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each failure is caught here, so one failed delete does not stop the loop in deleteContact.
     */
    private void delete(Context ctx, Uri uri, String selection, String arg)
    {
        try {
            ctx.getContentResolver().delete(uri, selection, new String[] { arg });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores an SMS being sent (type 2, delivery pending); its row id, or null when not stored. */
    public String saveSent(String address, String body)
    {
        try {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", System.currentTimeMillis());
            values.put("type", Telephony.Sms.MESSAGE_TYPE_SENT);
            values.put("read", 1);
            values.put("status", Telephony.Sms.STATUS_PENDING);
            // The provider returns a row URI ending in the new id; that last segment is what
            // markDelivered later takes.
            Uri uri = context.getContentResolver().insert(SMS_URI, values);
            return uri != null ? uri.getLastPathSegment() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
