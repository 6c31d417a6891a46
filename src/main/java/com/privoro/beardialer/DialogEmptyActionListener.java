/*
 * Dismisses its dialog and then calls ThemeHelper.openNumber with the activity given at
 * construction and an empty number string. Exceptions are printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class DialogEmptyActionListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogEmptyActionListener(BearDialerActivity activity, AlertDialog dialog) {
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
