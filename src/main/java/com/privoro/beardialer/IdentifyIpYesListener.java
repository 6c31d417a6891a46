package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;

/** OK of the confirmation before identifying IP dialling prefixes: sets it to the opposite of oldSetting, saves and paints it. */
class IdentifyIpYesListener implements View.OnClickListener {
    final BearDialerSettingLocation activity;
    private final AlertDialog dialog;
    private final boolean oldSetting;

    IdentifyIpYesListener(BearDialerSettingLocation activity, AlertDialog dialog, boolean oldSetting) {
        this.activity = activity;
        this.dialog = dialog;
        this.oldSetting = oldSetting;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            AppSettings.identifyIpPrefix = !oldSetting;
            AppSettings.saveIdentifyIpPrefix(activity);
            activity.identifyIpPrefixIcon.setBackgroundResource(AppSettings.identifyIpPrefix ? activity.onBackgroundRes : activity.offBackgroundRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
