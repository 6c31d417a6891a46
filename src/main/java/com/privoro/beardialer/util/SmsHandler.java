/*
 * Plays the new-message alert from the static AppSettings values: a 300 ms vibration when
 * vibrateNewMessage is set, then the chosen ringtone when its URI string is neither null nor
 * empty.
 */
package com.privoro.beardialer.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.privoro.beardialer.c.AppSettings;

/** Alerts on an incoming SMS as the message settings say: vibration and the chosen ringtone. */
public class SmsHandler {
    public static void onSmsReceived(Context context) {
        try {
            if (AppSettings.vibrateNewMessage) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(300);
                }
            }
            if (AppSettings.ringtoneNewMessage != null && !"".equals(AppSettings.ringtoneNewMessage)) {
                // getRingtone can return null for a URI it cannot resolve, hence the check below.
                Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(AppSettings.ringtoneNewMessage));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so an alert problem never reaches the caller
            // handling the message.
            e.printStackTrace();
        }
    }
}
