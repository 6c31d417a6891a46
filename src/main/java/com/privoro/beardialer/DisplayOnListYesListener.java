package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;

/** OK of the confirmation before showing locations on the lists: sets it to the opposite of oldSetting, saves and paints it. */
class DisplayOnListYesListener implements View.OnClickListener {
    final BearDialerSettingLocation activity;
    private final AlertDialog dialog;
    private final boolean oldSetting;

    DisplayOnListYesListener(BearDialerSettingLocation activity, AlertDialog dialog, boolean oldSetting) {
        this.activity = activity;
        this.dialog = dialog;
        this.oldSetting = oldSetting;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            AppSettings.displayLocationOnList = !oldSetting;
            AppSettings.saveDisplayLocationOnList(activity);
            activity.displayLocationOnListIcon.setBackgroundResource(AppSettings.displayLocationOnList ? activity.onBackgroundRes : activity.offBackgroundRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
