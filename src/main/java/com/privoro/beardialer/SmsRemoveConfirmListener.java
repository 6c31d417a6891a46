/*
 * Deletes one message off the UI thread. onClick dismisses the dialog and starts a new Thread with
 * this object as its Runnable. run deletes by id through the given store, using removeMms when
 * isMms and remove otherwise. It then reloads that store and posts RELOAD to the screen's
 * menuWheelHandler.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallLogStore;

/**
 * Remove button of the confirmation: closes it and, on its own thread, deletes the SMS or MMS,
 * reloads the message store and has the screen reload the conversation (message 127).
 */
class SmsRemoveConfirmListener implements View.OnClickListener, Runnable {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final CallLogStore store;
    private final boolean isMms;
    private final int id;

    SmsRemoveConfirmListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, CallLogStore store,
            boolean isMms, int id) {
        this.activity = activity;
        this.dialog = dialog;
        this.store = store;
        this.isMms = isMms;
        this.id = id;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            new Thread(this).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void run() {
        try {
            if (isMms) {
                store.removeMms(activity, id);
            } else {
                store.remove(activity, id);
            }
            long threadId = Thread.currentThread().getId();
            CallLogStore.loaderThreadId = threadId;
            store.load(false, threadId, AppSettings.identifyIpPrefix);
            // The screen is told through its handler rather than touched here, because run
            // executes on a worker thread and Android views may only be changed on the thread that
            // created them.
            activity.menuWheelHandler.sendEmptyMessage(MenuWheelHandler.RELOAD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
