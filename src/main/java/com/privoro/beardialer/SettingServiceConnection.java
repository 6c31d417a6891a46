/*
 * Keeps the message settings screen's serviceBinder field in step with the bound service: it is
 * set on connect and cleared on disconnect, so any code reading it must allow for null.
 */
package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Hands the message settings screen the service binder while it is bound. */
class SettingServiceConnection implements ServiceConnection {
    final BearDialerSettingMessage activity;

    SettingServiceConnection(BearDialerSettingMessage activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            // A binder of another class fails this cast; the exception is printed and the field
            // keeps its old value.
            activity.serviceBinder = (BearDialerServiceBinder) binder;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBinder = null;
    }
}
