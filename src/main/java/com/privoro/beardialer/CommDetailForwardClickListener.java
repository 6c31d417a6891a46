package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/** Forward row of the message popup: the compose screen with the body and no recipient yet. */
class CommDetailForwardClickListener implements View.OnClickListener {
    final BearDialerCommDetailActivity activity;
    private final AlertDialog dlg;
    private final String body;

    CommDetailForwardClickListener(BearDialerCommDetailActivity activity, AlertDialog dlg, String body) {
        this.activity = activity;
        this.dlg = dlg;
        this.body = body;
    }

    public void onClick(View v) {
        try {
            dlg.dismiss();
            ThemeHelper.sendSms(activity, activity.preferences, null, "", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
