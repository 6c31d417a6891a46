package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/** Closes the popup and copies the text (a number or a message body) when it is not empty. */
class ContactCopyNumberListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final String text;

    ContactCopyNumberListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, String text) {
        this.activity = activity;
        this.dialog = dialog;
        this.text = text;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            if (text != null && !"".equals(text)) {
                ThemeHelper.copyNumber(activity, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
