package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/** Closes the popup and opens the compose screen with the message body and no recipient yet. */
class LongPressForwardListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final String body;

    LongPressForwardListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, String body) {
        this.activity = activity;
        this.dialog = dialog;
        this.body = body;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            ThemeHelper.sendSms(activity, activity.serviceBridge, null, "", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
