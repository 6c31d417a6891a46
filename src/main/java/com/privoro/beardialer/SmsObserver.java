package com.privoro.beardialer;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the SMS/MMS conversations; a change reloads the message store 2 s later (once for
 * several changes) and tells the screens.
 */
class SmsObserver extends ContentObserver {
    final BearDialerService service;

    public SmsObserver(BearDialerService bearDialerService, Handler handler) {
        super(handler);
        service = bearDialerService;
    }

    public void onChange(boolean selfChange) {
        try {
            if (service.dataNotifier != null) {
                service.dataNotifier.notifyChanged("com.privoro.beardialer.broadcast.action.sms_conversation_changed", true);
                service.handler.postDelayed(new SmsRefreshTask(this), 2000L);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onChange(selfChange);
    }
}
