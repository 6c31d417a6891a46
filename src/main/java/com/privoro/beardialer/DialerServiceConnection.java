/*
 * Stores the binder in the compose screen and calls refreshUI(true) at once.
 * DialerBroadcastReceiver calls the same method on the data-loaded broadcast, so either event can
 * trigger the load. On disconnect only the field is nulled, so bearDialerService can be null
 * afterwards.
 */
package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/** Hands the service binder to the compose screen, which then loads the name and draft. */
class DialerServiceConnection implements ServiceConnection {
    final BearDialerSendSmsActivity activity;

    DialerServiceConnection(BearDialerSendSmsActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            activity.bearDialerService = (BearDialerServiceBinder) binder;
            activity.refreshUI(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.bearDialerService = null;
    }
}
