package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;

/** "Call log & messages" row of the type popup: opens the mixed screen for the name in place of this one. */
class SmsActivityTypeCallLogAndMsgListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;

    SmsActivityTypeCallLogAndMsgListener(BearDialerSmsDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            ThemeHelper.openCommDetail(activity, BearDialerSmsDetailActivity.currentDisplayName);
            AppSettings.callLogViewMode = 3;
            AppSettings.save(activity);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
