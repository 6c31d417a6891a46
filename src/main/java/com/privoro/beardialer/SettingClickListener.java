/*
 * Dispatches taps on the message settings screen by view id. Three toggle rows and the limit row
 * call methods on BearDialerSettingMessage. The ringtone row starts RingtoneManager's picker,
 * whose answer comes back to that screen's onActivityResult.
 */
package com.privoro.beardialer;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;

/**
 * Taps on the message settings rows: the switches flip, the limit row opens its chooser and the
 * ringtone row the platform's notification-tone picker (request 1, with Silent offered).
 */
class SettingClickListener implements View.OnClickListener {
    final BearDialerSettingMessage activity;

    SettingClickListener(BearDialerSettingMessage activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.RelativeLayout_Setting_IntegrateIntoCallLog) {
                activity.toggleCallLogIntegration();
            } else if (id == R.id.RelativeLayout_Setting_IntegrateMsgLimit) {
                activity.showMessageLimitDialog();
            } else if (id == R.id.RelativeLayout_Setting_NotificationMessageOnStatusBar) {
                activity.toggleStatusBarNotification();
            } else if (id == R.id.RelativeLayout_Setting_VibrateNewMessage) {
                activity.toggleVibration();
            } else if (id == R.id.RelativeLayout_Setting_RingtoneNewMessage) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                // When the stored ringtone is empty, no existing URI is passed. Any other value is
                // parsed as the URI of the current choice, so the picker can mark it.
                String current = AppSettings.ringtoneNewMessage;
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                        current.length() == 0 ? null : Uri.parse(current));
                // Request code 1 is how the screen tells this picker's result apart from other
                // results.
                activity.startActivityForResult(intent, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
