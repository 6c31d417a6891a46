package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/** Cancel button (and the "Messages" row) of the conversation screen's popups: closes the dialog. */
class SmsDetailDismissListener implements View.OnClickListener {
    final Activity activity;
    private final AlertDialog dialog;

    SmsDetailDismissListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
