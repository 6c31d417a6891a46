package com.privoro.beardialer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privoro.beardialer.c.AppSettings;

/**
 * The detail screen's handler on the UI thread: shows the rows of the newest load (LOADED), and
 * reloads after a removal (127, arg1 and arg2 passed on to the load).
 */
class DataLoader extends Handler {
    static final int LOADED = 1;
    final BearDialerCommDetailActivity activity;

    DataLoader(BearDialerCommDetailActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        try {
            if (msg.what == 127) {
                activity.startDetailThread(BearDialerCommDetailActivity.displayName, AppSettings.integrateMsgLimit,
                        msg.arg1, msg.arg2);
            } else if (msg.what == LOADED) {
                CommDetailLoadThread load = (CommDetailLoadThread) msg.obj;
                if (load.getId() != BearDialerCommDetailActivity.threadId) return;
                activity.listItems.clear();
                activity.listItems.addAll(load.rows);
                activity.adapter.notifyDataSetChanged();
                // -1: a fresh load shows the newest row, at the bottom
                if (load.loadMask == -1) activity.listView.setSelection(activity.listItems.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
