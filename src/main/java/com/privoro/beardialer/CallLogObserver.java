package com.privoro.beardialer;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver
    extends ContentObserver
{

    final BearDialerService service;

    public CallLogObserver(BearDialerService bearDialerService, Handler handler)
    {
        super(handler);
        service = bearDialerService;
    }

    public void onChange(boolean flag)
    {
        try
        {
            // Set before the notifier check, so a reload is due on the next tick even when the
            // notifier is missing.
            BearDialerService.callLogReloadDue = true;
            if (service.dataNotifier != null)
            {
                boolean flag1 = true;
                service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.calllog_changed", flag1);
                CallLogRefreshTask refreshTask = new CallLogRefreshTask(this);
                long l = 2000L;
                // The refresh task runs 2 seconds later on the service handler.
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
