/*
 * Runs after SmsObserver's 2 s delay. If the three-argument notifyChanged returns true and a
 * message store exists, it reloads the messages on the current thread, and also the call log when
 * messages are integrated. It then fires the service's conversation-changed and chat-changed
 * callbacks.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;

/** The delayed reload after SmsObserver saw a change. */
class SmsRefreshTask implements Runnable {
    final SmsObserver observer;

    SmsRefreshTask(SmsObserver smsObserver) {
        observer = smsObserver;
    }

    public void run() {
        try {
            BearDialerService service = observer.service;
            if (service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.sms_conversation_changed", true, false) && service.messageStore != null) {
                long threadId = Thread.currentThread().getId();
                // Each loaderThreadId gets this thread's id just before the load call that is
                // passed the same id.
                CallLogStore.loaderThreadId = threadId;
                service.messageStore.load(false, threadId, AppSettings.identifyIpPrefix);
                // The call-log main list holds the conversations too when messages are integrated.
                if (AppSettings.integrateIntoCallLog && service.callLogManager != null) {
                    CallDiaryStore.loaderThreadId = threadId;
                    service.callLogManager.loadCallLog(true, false, threadId, AppSettings.identifyIpPrefix);
                }
                service.onSmsConversationChanged(true);
                service.onSmsChatChanged(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
