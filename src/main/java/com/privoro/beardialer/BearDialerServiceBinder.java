package com.privoro.beardialer;

import android.os.Binder;

import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;

/**
 * What the service hands to a bound screen: its stores (null until the init thread has built
 * them) and, through service, its screen trackers.
 */
public class BearDialerServiceBinder extends Binder {
    final BearDialerService service;
    Object listener;

    BearDialerServiceBinder(BearDialerService service) {
        this.service = service;
    }

    public ContactIndex getContactIndex() {
        return service.callLogDataHelper;
    }

    public CallLogStore getCallLogStore() {
        return service.smsNotifier;
    }

    public CallDiaryStore getCallDiaryStore() {
        return service.callLogManager;
    }

    void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * Bracket a batch of deletes made by the caller, who reloads the stores itself afterwards; the
     * content observers' delayed reload covers the provider change, so nothing more happens here.
     */
    void beginUpdate() {
    }

    void endUpdate() {
    }

    void logStatus() {
        service.logState();
    }
}
