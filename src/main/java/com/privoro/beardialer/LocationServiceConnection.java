/*
 * Keeps the location settings screen's serviceProxy field in step with the service binding: it is
 * set on connect and cleared on disconnect.
 */
package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Hands the location settings screen the service binder while it is bound. */
class LocationServiceConnection implements ServiceConnection {
    final BearDialerSettingLocation activity;

    LocationServiceConnection(BearDialerSettingLocation activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // If the binder is not a BearDialerServiceBinder, the cast throws, the exception is
            // printed and serviceProxy keeps its previous value.
            activity.serviceProxy = (BearDialerServiceBinder) binder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.serviceProxy = null;
    }
}
