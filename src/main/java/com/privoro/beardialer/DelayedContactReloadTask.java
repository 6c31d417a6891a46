/*
 * Reload task posted by the locale-change branch of CallEventReceiver. It blocks its thread for 5
 * s. Then, if the three-argument notifyChanged returns true, it reloads the contact index, the
 * message store and the call log, and calls onContactsChanged. Before each load, that store's
 * static loaderThreadId is set to this thread's id.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;

/*
        包含关系：
        service -> CallEventReceiver -> DelayedContactReloadTask
        先等待5秒，再重新加载联系人相关的数据
 */

class DelayedContactReloadTask implements Runnable{
    final CallEventReceiver receiver;

    DelayedContactReloadTask(CallEventReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    public void run() {
        try {
            // The sleep blocks whichever thread runs the task. When the task is posted through
            // service.handler, that is the handler's thread, which handles nothing else for those
            // 5 s.
            Thread.sleep(5000L);
            // A false result skips every load and the onContactsChanged call.
            if (receiver.service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.contact_changed", true, false)) {
                //当前线程ID
                long threadId = Thread.currentThread().getId();
                if (receiver.service.contactIndex != null) {
                    ContactIndex.loaderThreadId = threadId;
                    receiver.service.contactIndex.load(threadId, AppSettings.identifyIpPrefix);
                }
                if (receiver.service.messageStore != null) {
                    CallLogStore.loaderThreadId = threadId;
                    receiver.service.messageStore.load(false, threadId, AppSettings.identifyIpPrefix);
                }
                if (receiver.service.callLogManager != null) {
                    CallDiaryStore.loaderThreadId = threadId;
                    //通话日志
                    receiver.service.callLogManager.loadCallLog(false, threadId, AppSettings.identifyIpPrefix);
                    receiver.service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, false, threadId, AppSettings.identifyIpPrefix);
                }
                receiver.service.onContactsChanged(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
