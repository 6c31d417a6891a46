package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Closes the contact popup and calls the number. Also the "IP dial" row: the project keeps no IP
 * prefix, so IP dialling is a plain call.
 */
class ContactCallClickListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final String displayName;
    private final String number;
    private final String location;

    ContactCallClickListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, String displayName,
            String number, String location) {
        this.activity = activity;
        this.dialog = dialog;
        this.displayName = displayName;
        this.number = number;
        this.location = location;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            ThemeHelper.dial(activity, activity.serviceBridge, displayName, number, location, 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
