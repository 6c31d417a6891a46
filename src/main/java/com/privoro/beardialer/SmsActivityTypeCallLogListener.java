package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Call-log rows of the type popup (displayType 0 all, 1 incoming, 2 outgoing, 3 missed): open the
 * calls-only screen for the name in place of this one, and remember that view.
 */
class SmsActivityTypeCallLogListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final int displayType;

    SmsActivityTypeCallLogListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, int displayType) {
        this.activity = activity;
        this.dialog = dialog;
        this.displayType = displayType;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            ThemeHelper.startCallLogDetail(activity, BearDialerSmsDetailActivity.currentDisplayName, displayType);
            AppSettings.callLogViewMode = 1;
            AppSettings.save(activity);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
