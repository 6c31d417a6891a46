/*
 * Dialog button listener that closes the dialog, then opens the speed-dial input for the
 * activity's address.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

class DialogActionClickListener implements View.OnClickListener {
    final BearDialerSendSmsActivity activity;
    private final AlertDialog dialog;

    DialogActionClickListener(BearDialerSendSmsActivity bearDialerSendSmsActivity, AlertDialog alertdialog) {
        super();
        activity = bearDialerSendSmsActivity;
        dialog = alertdialog;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            // address is a static field, so the value passed is whatever was stored there last.
            activity.showSpeedDialInput(BearDialerSendSmsActivity.address);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
