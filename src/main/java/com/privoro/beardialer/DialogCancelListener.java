/*
 * Cancels its dialog on click. Unlike a plain dismiss, this also notifies any cancel listener set
 * on the dialog. Exceptions are printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final Activity activity;
    private final AlertDialog dialog;

    DialogCancelListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
