/*
 * Content observer for call-log changes. It marks a reload as due for the next TIME_TICK and sends
 * a calllog_changed notice at once. It then posts a CallLogRefreshTask to the service handler,
 * which reloads the call log 2 s later.
 */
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

    public void onChange(boolean selfChange)
    {
        try
        {
            // Set before the notifier check, so the tick path still reloads even when dataNotifier
            // is null.
            BearDialerService.callLogReloadDue = true;
            if (service.dataNotifier != null)
            {
                service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.calllog_changed", true);
                CallLogRefreshTask refreshTask = new CallLogRefreshTask(this);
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
