package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;

/** OK of the confirmation before showing the call location tip: sets it to the opposite of oldSetting, saves and paints it. */
class ShowCallLocationYesListener implements View.OnClickListener {
    final BearDialerSettingLocation activity;
    private final AlertDialog dialog;
    private final boolean oldSetting;

    ShowCallLocationYesListener(BearDialerSettingLocation activity, AlertDialog dialog, boolean oldSetting) {
        this.activity = activity;
        this.dialog = dialog;
        this.oldSetting = oldSetting;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            AppSettings.displayLocation = !oldSetting;
            AppSettings.saveDisplayLocation(activity);
            activity.showCallLocationIcon.setBackgroundResource(AppSettings.displayLocation ? activity.onBackgroundRes : activity.offBackgroundRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
