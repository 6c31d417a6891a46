/*
 * On click, dismisses the dialog first and then starts ThemeHelper.backupContacts with the
 * activity it holds. An exception from either call is printed and not passed on.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class DialogDialActionListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogDialActionListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            ThemeHelper.backupContacts(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
