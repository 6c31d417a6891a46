/*
 * Refresh thread that CallEventReceiver starts once a day when auto refresh is on. It runs the
 * same single call-log load as CalllogLoadThread, after recording its id in
 * CallDiaryStore.loaderThreadId.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

/*
        包含关系：
        service -> CallEventReceiver -> ContactLoadThread
        自动刷新一下

 */

class ContactLoadThread extends Thread
{
    final CallEventReceiver receiver;
	private final boolean identifyIpPrefix;

    ContactLoadThread(CallEventReceiver callEventReceiver, boolean identifyIpPrefix)
    {
        super();
        receiver = callEventReceiver;
		this.identifyIpPrefix = identifyIpPrefix;
    }

    public void run()
    {
        long threadId = Thread.currentThread().getId();
        CallDiaryStore.loaderThreadId = threadId;
        receiver.service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, false, threadId, identifyIpPrefix);
    }
}
