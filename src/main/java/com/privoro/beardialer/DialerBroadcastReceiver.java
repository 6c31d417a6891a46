/*
 * Matches the intent's action against three fixed strings, calling equals on the constant so a
 * null action falls through every branch. Data-loaded refreshes the compose screen's UI. The info
 * window opens only when both the Title and Content extras are present. Login-canceled closes the
 * screen. Exceptions are printed and swallowed.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoro.beardialer.helper.ThemeHelper;

/** The app broadcasts the compose screen reacts to: data loaded, info window, login canceled. */
class DialerBroadcastReceiver extends BroadcastReceiver {
    final BearDialerSendSmsActivity activity;

    DialerBroadcastReceiver(BearDialerSendSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded".equals(action)) {
                // The stores exist now, so the recipient's name and draft can load.
                activity.refreshUI(true);
            } else if ("com.privoro.beardialer.broadcast.action.show_info_window".equals(action)) {
                String title = intent.getStringExtra("Title");
                String content = intent.getStringExtra("Content");
                if (title != null && content != null) {
                    ThemeHelper.showInfoWindow(activity, title, content);
                }
            } else if ("com.privoro.beardialer.broadcast.action.login_canceled".equals(action)) {
                activity.finish();
                // Passing 0, 0 right after finish suppresses the closing animation.
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
