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

    BearDialerServiceBinder(BearDialerService service) {
        this.service = service;
    }

    public ContactIndex getContactIndex() {
        return service.contactIndex;
    }

    public CallLogStore getCallLogStore() {
        return service.messageStore;
    }

    public CallDiaryStore getCallDiaryStore() {
        return service.callLogManager;
    }

    /** Screens pass null on destroy and before a delete; nothing listens, so nothing is kept. */
    void setListener(Object listener) {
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
