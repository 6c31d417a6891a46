/*
 * Dismisses its dialog, then calls ThemeHelper.addContact with the activity's binder and an empty
 * string in the place where the dialer passes its search text. Any exception is printed and
 * swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class DialogAddContactListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogAddContactListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            ThemeHelper.addContact(this.activity, this.activity.binder, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
