/*
 * Backs up the call log on confirm. onClick dismisses the dialog and runs this object on its own
 * thread, and run copies new calls from CallLog.Calls into the back-up file. It then saves the
 * last id in AppSettings.backupIndex, with savedFlag, so the next back-up resumes there. The
 * closing broadcasts sit in a finally, so the progress display is ended even when the query or the
 * writing fails.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ContactsBackupThread;
import com.privoro.beardialer.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * OK of the call-log back-up dialog: on a worker thread, writes the calls (one a line: number, name,
 * type, date, duration, tab-separated) to calllog_backup.txt in the external files folder, reporting
 * each with update_progress_bar, then Curr -1 and update_sd_calllog. While a back-up exists (savedFlag),
 * only the calls after callLogIndex (the last call id backed up) are appended.
 */
class BackupConfirmListener implements View.OnClickListener, Runnable {
    static final String FILE_NAME = "calllog_backup.txt";
    final BearDialerSettingActivity activity;
    private final AlertDialog dialog;
    private final int callLogIndex;
    private final boolean savedFlag;

    BackupConfirmListener(BearDialerSettingActivity activity, AlertDialog dialog, int callLogIndex, boolean savedFlag) {
        this.activity = activity;
        this.dialog = dialog;
        this.callLogIndex = callLogIndex;
        this.savedFlag = savedFlag;
    }

    /**
     * Uses the app's external files folder, or the internal files folder when getExternalFilesDir
     * returns null, such as when external storage is unavailable.
     */
    static File backupFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), FILE_NAME);
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            new Thread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run() {
        Context context = activity.getApplicationContext();
        String title = context.getString(R.string.SettingCallLog);
        try {
            File file = backupFile(context);
            // A missing file starts over: append is false, so the file is created afresh and every
            // call from id 0 is written.
            boolean append = savedFlag && file.exists();
            // With savedFlag set, the file present and callLogIndex 120, the query asks for _id >
            // 120 sorted by _id, so call 121 is the first one written.
            int last = append ? callLogIndex : 0;
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] {"_id", "number", "name", "type", "date", "duration"}, "_id > ?",
                    new String[] {String.valueOf(last)}, "_id");
            // A null cursor ends the run early, but the outer finally still sends the closing
            // broadcasts.
            if (cursor == null) {
                return;
            }
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
            try {
                int max = cursor.getCount();
                for (int i = 1; cursor.moveToNext(); i++) {
                    // Rows arrive in _id order, so last ends as the highest id written; with no
                    // new rows it keeps the starting id.
                    last = cursor.getInt(0);
                    String number = cursor.getString(1);
                    writer.write(number + "\t" + (cursor.isNull(2) ? "" : cursor.getString(2)) + "\t" + cursor.getInt(3)
                            + "\t" + cursor.getLong(4) + "\t" + cursor.getLong(5) + "\n");
                    ContactsBackupThread.send(context, new Intent(SettingUpdateReceiver.ACTION + "update_progress_bar").putExtra("Curr", i)
                            .putExtra("Max", max).putExtra("Title", title).putExtra("Content", number));
                }
            } finally {
                // Closing the writer flushes the rows to the file, and the cursor is closed even
                // when a write throws.
                writer.close();
                cursor.close();
            }
            AppSettings.backupIndex = last;
            AppSettings.savedFlag = true;
            AppSettings.save(context);
            Logger.log("BackupConfirmListener", "call log backed up to " + file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ContactsBackupThread.send(context, new Intent(SettingUpdateReceiver.ACTION + "update_progress_bar").putExtra("Curr", -1));
            ContactsBackupThread.send(context, new Intent(SettingUpdateReceiver.ACTION + "update_sd_calllog"));
        }
    }
}
