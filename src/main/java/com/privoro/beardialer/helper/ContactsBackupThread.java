/*
 * A thread that, depending on its restore flag, either writes every phone number with its
 * contact's name to a tab-separated file or reads that file back and inserts the numbers that are
 * missing. run picks the file, calls backup or restore, and broadcasts only inside the app's own
 * package. Each row sends a progress broadcast; at the end comes a broadcast that hides the
 * progress bar and, when the work finished, an info message with the count and the file path.
 * clean strips tabs and newlines on write, so that restore's split on the first tab recovers each
 * name and number.
 */
package com.privoro.beardialer.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.privoro.beardialer.R;
import com.privoro.beardialer.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Backs up (lines name TAB number) or restores the contacts' numbers through the file
 * contacts_backup.txt in the external files folder, reporting each row with update_progress_bar and
 * the end with show_info_window.
 */
public class ContactsBackupThread extends Thread {
    /**
     * The file sits in the external files folder, or in the internal one when the external folder
     * is unavailable.
     */
    static final String FILE_NAME = "contacts_backup.txt";
    static final String ACTION = "com.privoro.beardialer.broadcast.action.";
    final Activity activity;
    private final boolean restore;

    ContactsBackupThread(Activity activity, boolean restore) {
        this.activity = activity;
        this.restore = restore;
    }

    public void run() {
        Context context = activity.getApplicationContext();
        String title = context.getString(restore ? R.string.RestoreContacts : R.string.BackupContacts);
        String content = null;
        try {
            File dir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is not available; the
            // internal files folder is used then.
            File file = new File(dir != null ? dir : context.getFilesDir(), FILE_NAME);
            if (restore) {
                // When there is no backup file, contacts are left untouched and the message
                // reports the path that was looked for.
                content = file.exists() ? context.getString(R.string.ContactsRestored, restore(context, file, title),
                        file.getPath()) : context.getString(R.string.NoContactsBackup, file.getPath());
            } else {
                content = context.getString(R.string.ContactsBackedUp, backup(context, file, title), file.getPath());
            }
            Logger.log("ContactsBackupThread", content);
        } catch (Exception e) {
            // After a failure, content stays null, so only the broadcast that hides the progress
            // bar goes out.
            e.printStackTrace();
        }
        // A negative Curr hides the progress bar.
        send(context, new Intent(ACTION + "update_progress_bar").putExtra("Curr", -1));
        if (content != null) {
            send(context, new Intent(ACTION + "show_info_window").putExtra("Title", title).putExtra("Content", content));
        }
    }

    /** Writes every number with its contact's name; returns how many. */
    int backup(Context context, File file, String title) throws Exception {
        // All rows are read before writing, so the total is known for the Max of each progress
        // broadcast.
        ArrayList<String[]> rows = new ArrayList<String[]>();
        // Phone rows are sorted by name; a contact with two numbers gives two lines.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                rows.add(new String[] {clean(cursor.getString(0)), clean(cursor.getString(1))});
            }
            cursor.close();
        }
        // Any earlier backup file is overwritten.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            for (int i = 0; i < rows.size(); i++) {
                writer.write(rows.get(i)[0] + "\t" + rows.get(i)[1] + "\n");
                progress(context, i + 1, rows.size(), title, rows.get(i)[0]);
            }
        } finally {
            writer.close();
        }
        return rows.size();
    }

    /** Adds each line's number to the contact of that name (made when missing) unless it has it; returns how many were added. */
    int restore(Context context, File file, String title) throws Exception {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 2 keeps every tab after the first inside the number: "Ann\t555 0100"
                // gives name "Ann" and number "555 0100". Lines with no tab, or with a blank
                // number, are skipped.
                String[] row = line.split("\t", 2);
                if (row.length == 2 && row[1].trim().length() > 0) {
                    rows.add(row);
                }
            }
        } finally {
            reader.close();
        }
        ContentResolver resolver = context.getContentResolver();
        int added = 0;
        for (int i = 0; i < rows.size(); i++) {
            String name = rows.get(i)[0];
            String number = rows.get(i)[1].trim();
            progress(context, i + 1, rows.size(), title, name);
            // The name must match exactly, untrimmed; when several contacts share it, the first
            // row returned is used.
            long contactId = firstId(resolver, Contacts.CONTENT_URI, Contacts.DISPLAY_NAME + " = ?", new String[] {name});
            if (contactId < 0) {
                ContentValues values = new ContentValues();
                values.put(Contacts.DISPLAY_NAME, name);
                contactId = ContentUris.parseId(resolver.insert(Contacts.CONTENT_URI, values));
            } else if (firstId(resolver, Phone.CONTENT_URI, Phone.CONTACT_ID + " = ? AND " + Phone.NUMBER + " = ?",
                    new String[] {String.valueOf(contactId), number}) >= 0) {
                continue;
            }
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, contactId);
            phone.put(Phone.NUMBER, number);
            // Every restored number is stored with the mobile type, whatever type it had before.
            phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
            resolver.insert(Phone.CONTENT_URI, phone);
            // Counts inserted numbers, so skipped duplicates and blank lines are not included.
            added++;
        }
        return added;
    }

    /**
     * Returns the _id of the first matching row, or -1 when there is none or the query returns no
     * cursor.
     */
    static long firstId(ContentResolver resolver, Uri uri, String selection, String[] args) {
        Cursor cursor = resolver.query(uri, new String[] {"_id"}, selection, args, null);
        long id = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
            cursor.close();
        }
        return id;
    }

    static String clean(String text) {
        // Tabs and newlines become spaces, so each row stays one line with exactly one separator.
        return text == null ? "" : text.replace('\t', ' ').replace('\n', ' ');
    }

    void progress(Context context, int curr, int max, String title, String content) {
        send(context, new Intent(ACTION + "update_progress_bar").putExtra("Curr", curr).putExtra("Max", max)
                .putExtra("Title", title).putExtra("Content", content));
    }

    public static void send(Context context, Intent intent) {
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
