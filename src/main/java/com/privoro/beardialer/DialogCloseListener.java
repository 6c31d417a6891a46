package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogCloseListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            // Only closes the dialog; no list or setting changes follow.
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
