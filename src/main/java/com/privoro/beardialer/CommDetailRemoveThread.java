/*
 * Worker that deletes call-diary entries and reloads the call log between beginUpdate and
 * endUpdate on the activity's service binder. It reaches the activity through
 * owner.owner.activity. It removes each id, marks the call-log tracker dirty, and loads the log
 * twice with AppSettings flags. Last, it sends message 127 with zero arguments to the activity's
 * dataLoader. Without a bound service the thread does nothing.
 */
package com.privoro.beardialer;

import android.os.Message;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.CallDiaryStore;

import java.util.HashSet;
import java.util.Iterator;

class CommDetailRemoveThread extends Thread {

	final CommDetailRemoveConfirmListener owner;

	private final HashSet ids;

    CommDetailRemoveThread(CommDetailRemoveConfirmListener owner, HashSet ids) {

		this.owner = owner;
		this.ids = ids;

	}

	@Override
	public void run() {

		try {

			if (this.owner.owner.activity.serviceBinder != null) {

                this.owner.owner.activity.serviceBinder.beginUpdate();

				if (this.ids != null) {

					Iterator iterator = this.ids.iterator();

					while (iterator.hasNext()) {

						// Each element is cast to Integer and unboxed; a null or non-Integer
						// element throws, and the catch prints it.
						int id = (Integer) iterator.next();

                        this.owner.owner.activity.serviceBinder.getCallDiaryStore().remove(id);

					}

				}

				if (this.owner.owner.activity.callLogTracker != null) {

                    this.owner.owner.activity.callLogTracker.markDirty("BearDialerActivity");

				}

				// marks this thread as the current loader
				long threadID = Thread.currentThread().getId();

				CallDiaryStore.loaderThreadId = threadID;
                // Both loads get the id just stored in CallDiaryStore.loaderThreadId; the second
                // also takes AppSettings.integrateIntoCallLog.
                this.owner.owner.activity.serviceBinder.getCallDiaryStore().loadCallLog(false, threadID, AppSettings.identifyIpPrefix);
                this.owner.owner.activity.serviceBinder.getCallDiaryStore().loadCallLog(AppSettings.integrateIntoCallLog, false, threadID, AppSettings.identifyIpPrefix);

                this.owner.owner.activity.serviceBinder.endUpdate();

				// The message is sent only after endUpdate, once both reloads have returned.
				Message msg = new Message();
				msg.what = 127;
				msg.arg1 = 0;
				msg.arg2 = 0;

                this.owner.owner.activity.dataLoader.sendMessage(msg);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
