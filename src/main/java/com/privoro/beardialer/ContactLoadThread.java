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
	private final boolean forceRefresh;

    ContactLoadThread(CallEventReceiver callEventReceiver, boolean flag)
    {
        super();
        receiver = callEventReceiver;
		forceRefresh = flag;
    }

    /**
     * Same load as CalllogLoadThread: the id is stored as the refresh thread id, then passed to
     * the load.
     */
    public void run()
    {
        long l = Thread.currentThread().getId();
        CallDiaryStore.loaderThreadId = l;
        CallDiaryStore calllogmanager = receiver.service.callLogManager;
        boolean forceflag = forceRefresh;
        calllogmanager.loadCallLog(AppSettings.integrateIntoCallLog, false, l, forceflag);
    }
}
