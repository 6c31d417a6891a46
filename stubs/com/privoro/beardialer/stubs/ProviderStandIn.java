// Stand-in for the system contacts (com.android.contacts), call-log (call_log) and SMS/MMS
// (sms, mms, mms-sms) content providers, which the Robolectric host does not have. One in-memory
// SQLite database, shared by the instances registered for each authority, serves only the URIs and
// columns the app's stores read and write; writes notify the URIs the app's observers watch.
package com.privoro.beardialer.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;

public class ProviderStandIn extends ContentProvider {
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final Uri CONVERSATIONS = Uri.parse("content://mms-sms/conversations");
    private static final String[] AUTHORITIES = {"com.android.contacts", "call_log", "sms", "mms", "mms-sms"};
    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data5 TEXT)",
        "CREATE VIEW data_view AS SELECT data.*, contacts.display_name AS display_name"
                + " FROM data LEFT JOIN contacts ON contacts._id = data.contact_id",
        "CREATE VIEW phones AS SELECT data._id AS _id, contact_id, data1, data2, data3, data1 AS number,"
                + " data2 AS type, data3 AS label, contacts.display_name AS display_name, mimetype"
                + " FROM data JOIN contacts ON contacts._id = data.contact_id WHERE mimetype = '" + PHONE + "'",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
                + " type INTEGER, new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT)",
        "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, body TEXT,"
                + " date INTEGER, type INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1)",
        "CREATE TABLE mms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                + " msg_box INTEGER, read INTEGER DEFAULT 0)",
        "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER)",
    };

    private static final int CONTACTS = 0, DATA = 1, PHONES = 2, CALLS = 3, SMS = 4, INBOX = 5, SENT = 6,
            DRAFT = 7, MMS = 8, ADDR = 9, CONV = 10, BY_ID = 0x100;
    // per code: table read, table written, base of the item URIs, fixed filter, child table and its key
    private static final String[][] SPEC = {
        {"contacts", "contacts", "content://com.android.contacts/contacts", null, "data", "contact_id"},
        {"data_view", "data", "content://com.android.contacts/data", null, null, null},
        {"phones", "data", "content://com.android.contacts/data", null, null, null},
        {"calls", "calls", "content://call_log/calls", null, null, null},
        {"sms", "sms", "content://sms", null, null, null},
        {"sms", "sms", "content://sms", "type = 1", null, null},
        {"sms", "sms", "content://sms", "type = 2", null, null},
        {"sms", "sms", "content://sms", "type = 3", null, null},
        {"mms", "mms", "content://mms", null, "addr", "msg_id"},
        {"addr", "addr", null, null, null, null},
        {"sms", null, null, "0", null, null},
    };
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACTS | BY_ID);
        MATCHER.addURI("com.android.contacts", "data", DATA);
        MATCHER.addURI("com.android.contacts", "data/#", DATA | BY_ID);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("call_log", "calls/#", CALLS | BY_ID);
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS | BY_ID);
        MATCHER.addURI("sms", "inbox", INBOX);
        MATCHER.addURI("sms", "sent", SENT);
        MATCHER.addURI("sms", "draft", DRAFT);
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "#", MMS | BY_ID);
        MATCHER.addURI("mms", "#/addr", ADDR);
        MATCHER.addURI("mms-sms", "conversations", CONV);
    }

    private static SQLiteDatabase db;

    /** Resets the shared database to empty tables and registers the stand-in for every authority. */
    public static void register() {
        synchronized (ProviderStandIn.class) {
            if (db != null) db.close();
            db = null;
            database();
        }
        for (String authority : AUTHORITIES) Robolectric.setupContentProvider(ProviderStandIn.class, authority);
    }

    private static synchronized SQLiteDatabase database() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            for (String sql : SCHEMA) db.execSQL(sql);
        }
        return db;
    }

    @Override
    public boolean onCreate() {
        database();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        if (code == CONV) return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
        List<String> args = new ArrayList<>();
        String where = where(code, uri, selection, selectionArgs, args);
        Cursor c = database().query(SPEC[code & 0xff][0], projection, where, args.toArray(new String[0]),
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if ((code & BY_ID) != 0 || code == CONV) throw new IllegalArgumentException("cannot insert into " + uri);
        ContentValues v = values != null ? new ContentValues(values) : new ContentValues();
        if (code == PHONES) v.put("mimetype", PHONE);
        if (code >= INBOX && code <= DRAFT) v.put("type", code - INBOX + 1);
        if (code == ADDR) v.put("msg_id", Long.parseLong(uri.getPathSegments().get(0)));
        if (code >= SMS && code <= DRAFT && v.get("thread_id") == null) v.put("thread_id", threadFor(v.getAsString("address")));
        long id = database().insert(SPEC[code][1], null, v);
        if (id < 0) return null;
        changed(uri);
        return ContentUris.withAppendedId(SPEC[code][2] != null ? Uri.parse(SPEC[code][2]) : uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        String[] spec = written(code, uri);
        List<String> args = new ArrayList<>();
        String where = "_id IN (SELECT _id FROM " + spec[0] + " WHERE " + where(code, uri, selection, selectionArgs, args) + ")";
        int n = database().update(spec[1], values, where, args.toArray(new String[0]));
        if (n > 0) changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        String[] spec = written(code, uri);
        List<String> list = new ArrayList<>();
        String ids = "SELECT _id FROM " + spec[0] + " WHERE " + where(code, uri, selection, selectionArgs, list);
        String[] args = list.toArray(new String[0]);
        SQLiteDatabase d = database();
        d.beginTransaction();
        try {
            if (spec[4] != null) d.delete(spec[4], spec[5] + " IN (" + ids + ")", args);
            int n = d.delete(spec[1], "_id IN (" + ids + ")", args);
            d.setTransactionSuccessful();
            if (n > 0) changed(uri);
            return n;
        } finally {
            d.endTransaction();
        }
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) throw new IllegalArgumentException("unknown URI " + uri);
        return code;
    }

    private static String[] written(int code, Uri uri) {
        if (code == CONV) throw new IllegalArgumentException("cannot write " + uri);
        return SPEC[code & 0xff];
    }

    /** The caller's selection (its arguments first), then the fixed filter, the id and the parent id. */
    private static String where(int code, Uri uri, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder w = new StringBuilder("1");
        if (selection != null && !selection.isEmpty()) w.append(" AND (").append(selection).append(')');
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        String filter = SPEC[code & 0xff][3];
        if (filter != null) w.append(" AND ").append(filter);
        if ((code & BY_ID) != 0) {
            w.append(" AND _id = ?");
            args.add(uri.getLastPathSegment());
        }
        if (code == ADDR) {
            w.append(" AND msg_id = ?");
            args.add(uri.getPathSegments().get(0));
        }
        return w.toString();
    }

    /** The thread of the first sms with this address, else a new thread id. */
    private static long threadFor(String address) {
        return DatabaseUtils.longForQuery(database(),
                "SELECT COALESCE((SELECT thread_id FROM sms WHERE address = ? AND thread_id IS NOT NULL LIMIT 1),"
                        + " (SELECT COALESCE(MAX(thread_id), 0) FROM (SELECT thread_id FROM sms"
                        + " UNION ALL SELECT thread_id FROM mms)) + 1)",
                new String[] {address != null ? address : ""});
    }

    /** Notifies the written URI and, if it is not already under it, the URI its family's observers watch. */
    private void changed(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null);
        String authority = uri.getAuthority();
        Uri watched = ContactsContract.AUTHORITY.equals(authority) ? ContactsContract.Contacts.CONTENT_URI
                : CallLog.AUTHORITY.equals(authority) ? CallLog.Calls.CONTENT_URI : CONVERSATIONS;
        if (!uri.toString().startsWith(watched.toString())) resolver.notifyChange(watched, null);
    }
}
