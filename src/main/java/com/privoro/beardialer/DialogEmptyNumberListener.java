/*
 * On click, dismisses the dialog and then calls ThemeHelper.openNumber for the held activity with
 * an empty string as the number. Any exception is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class DialogEmptyNumberListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogEmptyNumberListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            ThemeHelper.openNumber(this.activity, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
