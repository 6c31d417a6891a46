/*
 * Wires the bound service into the detail activity: the binder's service supplies the call-log and
 * SMS chat caches, and both are stored before the first load starts. The load gets displayName,
 * the integrateMsgLimit setting, 0 and -1, the mask DataLoader treats as a fresh load that scrolls
 * to the newest row. On disconnect only the binder is cleared, and the caches stay referenced.
 */
package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.privoro.beardialer.c.AppSettings;

/** Takes the service's binder and trackers, then makes the first load of the list. */
class CommDetailServiceConnection implements ServiceConnection {
    final BearDialerCommDetailActivity activity;

    CommDetailServiceConnection(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            activity.serviceBinder = (BearDialerServiceBinder) binder;
            activity.callLogTracker = activity.serviceBinder.service.callLogCache;
            activity.smsChatTracker = activity.serviceBinder.service.smsChatCache;
            activity.startDetailThread(BearDialerCommDetailActivity.displayName, AppSettings.integrateMsgLimit, 0, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBinder = null;
    }
}
