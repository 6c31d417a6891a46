package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

import java.util.HashMap;

/** Closes the popup, then views the contact saved under displayName, or offers to save the number. */
class LongPressContactListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final boolean inContacts;
    private final String displayName;
    private final String number;

    LongPressContactListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, boolean inContacts,
            String displayName, String number) {
        this.activity = activity;
        this.dialog = dialog;
        this.inContacts = inContacts;
        this.displayName = displayName;
        this.number = number;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            BearDialerServiceBinder binder = activity.serviceBridge;
            if (!inContacts) {
                ThemeHelper.addContact(activity, binder, number);
            } else if (binder != null && BearDialerService.loading && binder.getContactIndex() != null) {
                HashMap<String, Integer> ids = binder.getContactIndex().getContactMap();
                if (ids != null && ids.containsKey(displayName)) {
                    ThemeHelper.viewContact(activity, ids.get(displayName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
