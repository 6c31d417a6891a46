/*
 * Dismisses the dialog it holds when clicked and takes no further action. The dialog is dismissed
 * rather than cancelled, and any exception is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissActivityListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogDismissActivityListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
