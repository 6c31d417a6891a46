package com.privoro.beardialer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

/** Hands the service's binder and trackers to the main screen, and fills both lists once the data is loaded. */
class MainServiceConnection implements ServiceConnection {
    final BearDialerActivity activity;

    MainServiceConnection(BearDialerActivity activity) {
        this.activity = activity;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            BearDialerServiceBinder binder = (BearDialerServiceBinder) service;
            activity.binder = binder;
            activity.contactTracker = binder.service.contactCache;
            activity.callLogTracker = binder.service.callLogCache;
            activity.smsTracker = binder.service.smsConversationCache;
            // before that, the data-loaded broadcast fills the current tab
            if (BearDialerService.loading) {
                activity.loadingView.setVisibility(View.GONE);
                activity.refreshCallLog(BearDialerActivity.callLogFilter, true);
                activity.showContacts(BearDialerActivity.contactFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.binder = null;
        activity.contactTracker = null;
        activity.callLogTracker = null;
        activity.smsTracker = null;
    }
}
