/*
 * Dismisses the dialog before touching storage, then deletes the file at the path
 * BackupConfirmListener computes, resets AppSettings' backup index and saved flag, and saves them,
 * so the stored settings describe an empty back-up.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;

/** Remove of the clear dialog: deletes the call-log back-up file, so the next back-up starts anew. */
class ClearLogConfirmListener implements View.OnClickListener {
    final BearDialerSettingActivity activity;
    private final AlertDialog dialog;

    ClearLogConfirmListener(BearDialerSettingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            BackupConfirmListener.backupFile(activity).delete();
            AppSettings.backupIndex = 0;
            AppSettings.savedFlag = false;
            AppSettings.save(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
