/*
 * Moves the results of worker threads onto the UI thread for BearDialerActivity, choosing the
 * action by msg.what.
 */
package com.privoro.beardialer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/** Results of the main screen's threads: 118 redraw the call log, 119 the contact rows in obj. */
class MainHandler extends Handler {
    final BearDialerActivity activity;

    MainHandler(BearDialerActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread sent
        // the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        try {
            // Codes other than 118 and 119 match no case and are ignored.
            switch (msg.what) {
                case 118:
                    activity.refreshCallLog(BearDialerActivity.callLogFilter, true);
                    break;
                case 119:
                    activity.showContactRows((ArrayList<HashMap<String, Object>>) msg.obj);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
