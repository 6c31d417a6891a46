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

    public void onChange(boolean flag)
    {
        try
        {
            // The data initializer reloads at once; the posted task follows 2 seconds later.
            if (service.dataInitializer != null)
            {
                service.dataInitializer.reload();
            }
            if (service.dataNotifier != null)
            {
                boolean flag1 = true;
                service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.contact_changed", flag1);
                ContactReloadTask refreshTask = new ContactReloadTask(service.callStateReceiver);
                long l = 2000L;
                service.handler.postDelayed(refreshTask, l);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        super.onChange(flag);
    }
}
