/*
 * Content observer for contact changes. It reloads the data initializer at once and sends a
 * contact_changed notice. It then posts a ContactReloadTask on the service handler, which reloads
 * contacts, messages and the call log 2 s later. The task receives the service's callStateReceiver
 * and reaches the service through it.
 */
package com.privoro.beardialer;

import android.database.ContentObserver;
import android.os.Handler;

class ContactObserver
    extends ContentObserver
{

    final BearDialerService service;

    public ContactObserver(BearDialerService bearDialerService, Handler handler)
    {
        super(handler);
        service = bearDialerService;
    }

    public void onChange(boolean selfChange)
    {
        try
        {
            if (service.dataInitializer != null)
            {
                service.dataInitializer.reload();
            }
            if (service.dataNotifier != null)
            {
                service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.contact_changed", true);
                ContactReloadTask refreshTask = new ContactReloadTask(service.callStateReceiver);
                service.handler.postDelayed(refreshTask, 2000L);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        super.onChange(selfChange);
    }
}
