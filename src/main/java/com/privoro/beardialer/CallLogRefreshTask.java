/*
 * Delayed half of a call-log change: on the handler's thread it makes two loadCallLog calls, then
 * tells the service that the call log changed.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

class CallLogRefreshTask
    implements Runnable
{

    final CallLogObserver observer;

    CallLogRefreshTask(CallLogObserver calllogobserver)
    {
        super();
        observer = calllogobserver;
    }

    public void run()
    {
        try
        {
            // The result of the three-argument notifyChanged decides whether anything loads; on
            // false nothing does. The load also needs callLogManager to exist.
            if (observer.service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.calllog_changed", true, false) && observer.service.callLogManager != null)
            {
                long threadId = Thread.currentThread().getId();
                // The store's static loaderThreadId is set to this thread's id, and the same id is
                // passed to both loads.
                CallDiaryStore.loaderThreadId = threadId;
                observer.service.callLogManager.loadCallLog(false, threadId, AppSettings.identifyIpPrefix);
                observer.service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, false, threadId, AppSettings.identifyIpPrefix);
                observer.service.onCallLogChanged(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
