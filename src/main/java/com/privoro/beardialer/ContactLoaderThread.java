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
     * Runs the call diary load off the UI thread, passing this thread's id with the shared
     * projection and sort order.
     */
    public void run() {
        try {
            long id = Thread.currentThread().getId();
            this.loader.loadCallLog(AppSettings.integrateIntoCallLog, true, id, AppSettings.identifyIpPrefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
