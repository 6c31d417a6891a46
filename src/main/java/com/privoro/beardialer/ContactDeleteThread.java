/*
 * Runs on a background thread to delete, through the store's deleteContact, the number of each
 * entry in the selected set. It then reloads the call log and the diary and asks the activity's
 * handler to redraw. The deletes are wrapped between the binder's beginUpdate and endUpdate.
 * Entries that are null or have a null or empty address are skipped. An exception anywhere stops
 * the run and is printed.
 */
package com.privoro.beardialer;

import android.os.Message;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;

import java.util.HashSet;
import java.util.Iterator;

class ContactDeleteThread extends Thread {
    final ContactSelectionConfirmListener owner;
    private final HashSet selectedSet;
    private final CallLogStore store;

    ContactDeleteThread(ContactSelectionConfirmListener owner, HashSet selectedSet, CallLogStore store) {
        this.owner = owner;
        this.selectedSet = selectedSet;
        this.store = store;
    }

    public void run() {
        try {
            // With no binder, nothing is deleted and no refresh message is sent.
            if (this.owner.activity.binder != null) {
                CallLogEntry entry;
                this.owner.activity.binder.beginUpdate();
                Iterator it = this.selectedSet.iterator();
                while (it.hasNext()) {
                    entry = (CallLogEntry) it.next();
                    if (entry != null) {
                        String number = entry.getAddress();
                        if (!(number == null || "".equals(number))) {
                            this.store.deleteContact(this.owner.activity, number);
                        }
                    }
                }
                this.owner.activity.binder.endUpdate();
                CallDiaryStore callDiary = this.owner.activity.binder.getCallDiaryStore();
                // This thread's id is written to each store's static loaderThreadId just before
                // that store loads, and the same id is passed into the load, claiming the loader
                // id for this run.
                long id = Thread.currentThread().getId();
                CallLogStore.loaderThreadId = id;
                this.store.load(false, id, AppSettings.identifyIpPrefix);
                CallDiaryStore.loaderThreadId = id;
                // The diary reloads only when the binder returns a diary store, using the
                // integrateIntoCallLog and identifyIpPrefix settings.
                if (callDiary != null) {
                    callDiary.loadCallLog(AppSettings.integrateIntoCallLog, false, id, AppSettings.identifyIpPrefix);
                }
                // Message 118 with arg1 set to 0 is posted to the activity's handler only after
                // both loads have returned.
                Message refreshMsg = new Message();
                refreshMsg.what = 118;
                refreshMsg.arg1 = 0;
                this.owner.activity.handler.sendMessage(refreshMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
