/*
 * Routes broadcasts whose action is PREFIX plus a known suffix to the conversation screen passed
 * in. It shows an info window, and reloads the conversation once the call-log service data is
 * loaded and no login is needed. It closes the screen on a canceled login, and handles
 * chat-history changes and the KitKat SMS warning only while BearDialerService.smsChatVisible is
 * set. Unknown actions are ignored, and any exception is printed instead of escaping onReceive.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoro.beardialer.helper.ThemeHelper;

/** The app broadcasts the conversation screen listens to while it exists. */
class ActionBroadcastReceiver extends BroadcastReceiver {
    static final String PREFIX = "com.privoro.beardialer.broadcast.action.";
    final BearDialerSmsDetailActivity activity;

    ActionBroadcastReceiver(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ((PREFIX + "show_info_window").equals(action)) {
                String title = intent.getStringExtra("Title");
                String content = intent.getStringExtra("Content");
                // Both extras must be present; a broadcast missing either one shows nothing.
                if (title != null && content != null) {
                    ThemeHelper.showInfoWindow(activity, title, content);
                }
            } else if ((PREFIX + "calllog_done_service_data_loaded").equals(action)) {
                if (!ThemeHelper.isLoginRequired(activity)) {
                    activity.refreshConversation(BearDialerSmsDetailActivity.currentDisplayName, 100, 0, -1);
                }
            } else if ((PREFIX + "login_canceled").equals(action)) {
                activity.finish();
                // Zero enter and exit animations close the screen without a transition.
                activity.overridePendingTransition(0, 0);
            } else if ((PREFIX + "sms_chat_history_changed").equals(action)) {
                // the service has just marked this screen dirty, so resumeLayout reloads once
                if (BearDialerService.smsChatVisible) {
                    activity.resumeLayout(true);
                }
            } else if ((PREFIX + "warning_kitkat_sms").equals(action)) {
                if (BearDialerService.smsChatVisible) {
                    ThemeHelper.showKitkatSmsWarning(activity, intent.getIntExtra("Type", -1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
