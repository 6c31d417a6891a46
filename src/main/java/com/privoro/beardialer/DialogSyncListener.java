/*
 * Dismisses its dialog, then calls ThemeHelper.restoreContacts for the activity it holds. The
 * dialog is gone before the restore begins, and any exception is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class DialogSyncListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogSyncListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            ThemeHelper.restoreContacts(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
