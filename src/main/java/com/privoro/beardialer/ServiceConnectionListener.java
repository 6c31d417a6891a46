/*
 * Keeps activity.serviceBinder set between a connection and a disconnect, so code reading that
 * field must expect null before binding and after the service goes away.
 */
package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Hands the settings screen the service binder while it is bound. */
class ServiceConnectionListener implements ServiceConnection {
    final BearDialerSettingActivity activity;

    ServiceConnectionListener(BearDialerSettingActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // A binder of another type makes the cast throw, which is caught and printed, leaving
            // the field unchanged.
            activity.serviceBinder = (BearDialerServiceBinder) binder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        // Cleared so the screen stops using a lost service until it reconnects.
        activity.serviceBinder = null;
    }
}
