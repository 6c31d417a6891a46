/*
 * Applies conversation results on the UI thread for BearDialerSmsDetailActivity. ROWS replaces the
 * contents of smsItems and notifies the adapter. RELOAD starts a fresh load, whose rows later
 * arrive here as a ROWS message.
 */
package com.privoro.beardialer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * The conversation screen's handler: shows the rows a RefreshConversationTask loaded (arg1 1 =
 * scroll to the newest), and reloads in place after a message was removed.
 */
class MenuWheelHandler extends Handler {
    static final int ROWS = 1;
    static final int RELOAD = 127;
    final BearDialerSmsDetailActivity activity;

    MenuWheelHandler(BearDialerSmsDetailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        try {
            if (msg.what == ROWS) {
                // Clearing, addAll and the notification all run together on the UI thread, so no
                // layout pass falls between them.
                activity.smsItems.clear();
                activity.smsItems.addAll((ArrayList) msg.obj);
                activity.smsDetailAdapter.notifyDataSetChanged();
                if (msg.arg1 == 1) {
                    // size() - 1 is the newest row, because the rows arrive ordered oldest first.
                    activity.conversationList.setSelection(activity.smsItems.size() - 1);
                }
            } else if (msg.what == RELOAD) {
                // Search flag 0 and deleted state 0 mean the reloaded rows come back with arg1 0,
                // so the list is not scrolled.
                activity.refreshConversation(BearDialerSmsDetailActivity.currentDisplayName,
                        BearDialerSmsDetailActivity.messageLimit, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
