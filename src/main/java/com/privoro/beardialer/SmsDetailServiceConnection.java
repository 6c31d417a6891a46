/*
 * Wires the conversation screen to the bound service. On connect it stores the binder and the
 * service's smsChatCache in the screen, then loads the conversation with a limit of 100 if the
 * service reports loading. On disconnect only the binder field is cleared.
 */
package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the conversation screen the service's binder and its chat tracker, and loads the
 * conversation when the service's data is ready.
 */
class SmsDetailServiceConnection implements ServiceConnection {
    final BearDialerSmsDetailActivity activity;

    SmsDetailServiceConnection(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            BearDialerServiceBinder binder = (BearDialerServiceBinder) service;
            activity.serviceBridge = binder;
            activity.activityTracker = binder.service.smsChatCache;
            // No load starts while currentDisplayName is null, even if the service is loading.
            if (BearDialerService.loading && BearDialerSmsDetailActivity.currentDisplayName != null) {
                activity.refreshConversation(BearDialerSmsDetailActivity.currentDisplayName, 100, 0, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBridge = null;
    }
}
