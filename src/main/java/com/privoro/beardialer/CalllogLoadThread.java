package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

/*
            包含关系：
            service -> CallEventReceiver ->  CalllogLoadThread
 */

class CalllogLoadThread extends Thread{
    final CallEventReceiver receiver;
    private final boolean forceRefresh;

    CalllogLoadThread(CallEventReceiver receiver, boolean forceRefresh) {
        super();
        this.receiver = receiver;
        this.forceRefresh = forceRefresh;
    }

    /**
     * The id is stored as the refresh thread id before the load starts, and the load receives the
     * same id.
     */
    public void run() {
        long timeId = Thread.currentThread().getId();
        CallDiaryStore.loaderThreadId = timeId;
        receiver.service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, false, timeId, forceRefresh);
    }
}
