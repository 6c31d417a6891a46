package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Forward row of a message popup: the compose screen with the body and no recipient yet. binder is
 * the screen's service binder as the popup is built.
 */
class CommDetailForwardClickListener implements View.OnClickListener {
    final Activity activity;
    private final BearDialerServiceBinder binder;
    private final AlertDialog dlg;
    private final String body;

    CommDetailForwardClickListener(Activity activity, BearDialerServiceBinder binder, AlertDialog dlg, String body) {
        this.activity = activity;
        this.binder = binder;
        this.dlg = dlg;
        this.body = body;
    }

    public void onClick(View v) {
        try {
            dlg.dismiss();
            ThemeHelper.sendSms(activity, binder, null, "", body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
