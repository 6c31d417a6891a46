package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

class ContactLoaderThread extends Thread {
    final BearDialerActivity activity;
    private final CallDiaryStore loader;

    ContactLoaderThread(BearDialerActivity activity, CallDiaryStore calllogLoader) {
        this.activity = activity;
        this.loader = calllogLoader;
    }

    /**
     * Rebuilds the call log's main list off the UI thread (messages merged in by the current
     * setting), claiming the store's loader id first, then has the screen redraw it (message 118).
     */
    public void run() {
        try {
            long id = Thread.currentThread().getId();
            CallDiaryStore.loaderThreadId = id;
            this.loader.loadCallLog(AppSettings.integrateIntoCallLog, true, id, AppSettings.identifyIpPrefix);
            this.activity.handler.sendEmptyMessage(118);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
