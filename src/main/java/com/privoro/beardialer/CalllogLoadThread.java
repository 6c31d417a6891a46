/*
 * Background thread that CallEventReceiver starts on a minute tick when a call-log reload is due.
 * It records its id as CallDiaryStore.loaderThreadId, then runs one loadCallLog with the integrate
 * setting and the IP-prefix flag.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

/*
            包含关系：
            service -> CallEventReceiver ->  CalllogLoadThread
 */

class CalllogLoadThread extends Thread{
    final CallEventReceiver receiver;
    /**
     * Captured when the tick fired, so a settings change during the load does not reach this run.
     */
    private final boolean identifyIpPrefix;

    CalllogLoadThread(CallEventReceiver receiver, boolean identifyIpPrefix) {
        super();
        this.receiver = receiver;
        this.identifyIpPrefix = identifyIpPrefix;
    }

    public void run() {
        long threadId = Thread.currentThread().getId();
        CallDiaryStore.loaderThreadId = threadId;
        receiver.service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, false, threadId, identifyIpPrefix);
    }
}
