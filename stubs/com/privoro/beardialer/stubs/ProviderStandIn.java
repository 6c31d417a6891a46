// Stand-in for the system contacts (com.android.contacts), call-log (call_log) and SMS/MMS
// (sms, mms) content providers, which the Robolectric host does not have. One in-memory
// SQLite database, shared by the instances registered for each authority, serves only the URIs and
// columns the app's stores read and write; writes notify the URIs the app's observers watch.
package com.privoro.beardialer.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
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
    private static final String[] AUTHORITIES = {"com.android.contacts", "call_log", "sms", "mms"};
    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data5 TEXT)",
        "CREATE VIEW data_view AS SELECT data.*, contacts.display_name AS display_name"
                + " FROM data LEFT JOIN contacts ON contacts._id = data.contact_id",
        "CREATE VIEW phones AS SELECT data._id AS _id, contact_id, data1, contacts.display_name AS display_name"
                + " FROM data JOIN contacts ON contacts._id = data.contact_id WHERE mimetype = '" + PHONE + "'",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
                + " type INTEGER, new INTEGER DEFAULT 1, is_read INTEGER DEFAULT 0, name TEXT, numberlabel TEXT)",
        "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT, date INTEGER,"
                + " type INTEGER, read INTEGER DEFAULT 0, status INTEGER DEFAULT -1)",
        "CREATE TABLE mms (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, msg_box INTEGER, read INTEGER DEFAULT 0)",
        "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER)",
    };

    private static final int CONTACTS = 0, DATA = 1, PHONES = 2, CALLS = 3, SMS = 4, MMS = 5, ADDR = 6, BY_ID = 0x100;
    // per code: table read, table written, base of the item URIs, child table and its key
    private static final String[][] SPEC = {
        {"contacts", "contacts", "content://com.android.contacts/contacts", "data", "contact_id"},
        {"data_view", "data", "content://com.android.contacts/data", null, null},
        {"phones", "data", "content://com.android.contacts/data", null, null},
        {"calls", "calls", "content://call_log/calls", null, null},
        {"sms", "sms", "content://sms", null, null},
        {"mms", "mms", "content://mms", "addr", "msg_id"},
        {"addr", "addr", null, null, null},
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
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "#", MMS | BY_ID);
        MATCHER.addURI("mms", "#/addr", ADDR);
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
        // Every URI gives a null type in this stub, whereas the system contacts and call-log
        // providers return the MIME type of the directory or item.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        List<String> args = new ArrayList<>();
        String where = where(code, uri, selection, selectionArgs, args);
        // A null sort order leaves rows in table order here, whereas the system call-log and SMS
        // providers sort by date, newest first, when no order is given.
        Cursor c = database().query(SPEC[code & 0xff][0], projection, where, args.toArray(new String[0]),
                null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        ContentValues v = new ContentValues(values);
        if (code == PHONES) v.put("mimetype", PHONE);
        if (code == ADDR) v.put("msg_id", Long.parseLong(uri.getPathSegments().get(0)));
        // Any matched URI is written here, the contacts URI included, whereas the system contacts
        // provider refuses inserts into contacts and builds them from raw contacts. Phone rows
        // here also point at contact_id directly, without raw contacts.
        long id = database().insert(SPEC[code][1], null, v);
        changed(uri);
        return ContentUris.withAppendedId(SPEC[code][2] != null ? Uri.parse(SPEC[code][2]) : uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        String[] spec = SPEC[code & 0xff];
        List<String> args = new ArrayList<>();
        String where = "_id IN (SELECT _id FROM " + spec[0] + " WHERE " + where(code, uri, selection, selectionArgs, args) + ")";
        int n = database().update(spec[1], values, where, args.toArray(new String[0]));
        if (n > 0) changed(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        String[] spec = SPEC[code & 0xff];
        List<String> list = new ArrayList<>();
        String ids = "SELECT _id FROM " + spec[0] + " WHERE " + where(code, uri, selection, selectionArgs, list);
        String[] args = list.toArray(new String[0]);
        SQLiteDatabase d = database();
        d.beginTransaction();
        try {
            if (spec[3] != null) d.delete(spec[3], spec[4] + " IN (" + ids + ")", args);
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

    /** The caller's selection (its arguments first), then the id and the parent id. */
    private static String where(int code, Uri uri, String selection, String[] selectionArgs, List<String> args) {
        StringBuilder w = new StringBuilder("1");
        if (selection != null && !selection.isEmpty()) w.append(" AND (").append(selection).append(')');
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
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
