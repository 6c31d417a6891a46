package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;

/** Closes the contact popup and opens the compose screen for the number with the default text. */
class ContactMessageListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final String number;

    ContactMessageListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, String number) {
        this.activity = activity;
        this.dialog = dialog;
        this.number = number;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            ThemeHelper.sendSms(activity, activity.serviceBridge, null, number,
                    AppSettings.smsDefaultText != null ? AppSettings.smsDefaultText : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
