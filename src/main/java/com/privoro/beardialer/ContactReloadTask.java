/*
 * Delayed reload that runs on the service handler after a contact change or a reload request. When
 * the three-argument notifyChanged returns true, it reloads the contact index, the message store
 * and the call log in that order, then calls onContactsChanged. Before each load it sets that
 * store's static loaderThreadId to this thread's id, and it also passes that id to the load.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;

class ContactReloadTask
    implements Runnable
{

    final CallEventReceiver receiver;

    ContactReloadTask(CallEventReceiver callEventReceiver)
    {
        super();
        receiver = callEventReceiver;
    }

    public void run()
    {
        try
        {
            // A false result skips every load and the callback.
            if (receiver.service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.contact_changed", true, false))
            {
                long threadId = Thread.currentThread().getId();
                // Each store is skipped when null, for example before ServiceInitThread has built
                // it. Contacts load first; the other two stores were constructed with the contact
                // index.
                if (receiver.service.contactIndex != null)
                {
                    ContactIndex.loaderThreadId = threadId;
                    receiver.service.contactIndex.load(threadId, AppSettings.identifyIpPrefix);
                }
                if (receiver.service.messageStore != null)
                {
                    CallLogStore.loaderThreadId = threadId;
                    receiver.service.messageStore.load(false, threadId, AppSettings.identifyIpPrefix);
                }
                if (receiver.service.callLogManager != null)
                {
                    CallDiaryStore.loaderThreadId = threadId;
                    receiver.service.callLogManager.loadCallLog(false, threadId, AppSettings.identifyIpPrefix);
                    receiver.service.callLogManager.loadCallLog(AppSettings.integrateIntoCallLog, false, threadId, AppSettings.identifyIpPrefix);
                }
                receiver.service.onContactsChanged(true);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
