/*
 * Builds the service's data stores on a separate thread, in dependency order. First the SMS
 * helper, then the contact index that uses it, then the message store and call-diary store that
 * take the index, then the contact and SMS-conversation loaders. Once all are assigned, it sets
 * BearDialerService.loading, refreshes the notification and broadcasts
 * calllog_done_service_data_loaded. CallEventReceiver answers that broadcast by showing any
 * pending location tip.
 */
package com.privoro.beardialer;

import android.content.Intent;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.f.ContactLoader;
import com.privoro.beardialer.f.SmsConversationLoader;
import com.privoro.beardialer.f.SmsManagerHelper;

class ServiceInitThread extends Thread
{

    final BearDialerService service;

    ServiceInitThread(BearDialerService bearDialerService)
    {
        super();
        service = bearDialerService;
    }

    public void run()
    {
        try
        {
            service.smsManagerHelper = new SmsManagerHelper(service);
            ContactIndex contactindex = new ContactIndex(service, AppSettings.identifyIpPrefix, service.smsManagerHelper);
            service.contactIndex = contactindex;
            service.messageStore = new CallLogStore(service, service.contactIndex, AppSettings.identifyIpPrefix);
            CallDiaryStore calllogmanager = new CallDiaryStore(service, service.contactIndex, service.messageStore);
            service.callLogManager = calllogmanager;
            ContactLoader contactloader = new ContactLoader(service);
            service.contactLoader = contactloader;
            SmsConversationLoader smsconversationloader = new SmsConversationLoader(service, service.contactIndex);
            service.smsConversationLoader = smsconversationloader;
            // loading is set only after every field is assigned, so the tip branches in
            // CallEventReceiver that check it find the stores built. An exception before this
            // point leaves loading unset and sends no broadcast.
            BearDialerService.loading = true;
            service.refreshNotification();
            Intent intent = new Intent();
            intent.setAction("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded");
            service.sendBroadcast(intent);
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
