/*
 * Builds and posts the app's status-bar notification, or cancels it by id. show picks the
 * channel-based builder on Android O and later, creating the notification channel first; older
 * versions use the plain builder. The content intent is the package's own launch intent, and
 * posting under an id already in use replaces that notification.
 */
package com.privoro.beardialer.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.privoro.beardialer.R;

/** Posts and cancels the status-bar notification of new calls and messages. */
public class NotificationHelper {
    /**
     * Channel id; show passes the notification title as the channel's user-visible name.
     */
    private static final String CHANNEL = "BearDialerNew";

    /**
     * Pass the same id that show used, or nothing is removed.
     */
    public static void cancel(NotificationManager manager, int id) {
        manager.cancel(id);
    }

    /** autoCancel: the notification goes away when tapped; a tap opens the main screen. */
    public static void show(Context context, NotificationManager manager, int id, String title, String text, boolean autoCancel) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every show; the channel has to exist before a builder can post to it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own launch intent, so a tap opens whatever activity the package launches.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        // Reusing an id replaces the earlier notification instead of adding another.
        manager.notify(id, builder.build());
    }
}
