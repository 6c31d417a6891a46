package com.privoro.beardialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The settings screens' broadcasts: a cancelled login closes the screen without
 * animation; a changed login password repaints the security rows. */
class SettingUpdateReceiver extends BroadcastReceiver {
    static final String ACTION = "com.privoro.beardialer.broadcast.action.";
    final Activity activity;

    SettingUpdateReceiver(Activity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            if ((ACTION + "login_canceled").equals(intent.getAction())) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            } else if ((ACTION + "login_pw_changed").equals(intent.getAction())) {
                ((BearDialerSettingSecurity) activity).refreshItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
