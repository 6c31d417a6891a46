/*
 * Reaches the activity through owner.owner. It does nothing unless both the store and the
 * activity's service binder are present.
 */
package com.privoro.beardialer;

import android.os.Message;

import com.privoro.beardialer.f.CallLogStore;

/**
 * Runs the MMS or SMS delete on CallLogStore off the UI thread, then posts message 127 to the
 * activity handler.
 */
class DialogConfirmThread extends Thread {

	final DialogConfirmListener owner;

	private final CallLogStore store;

	private final boolean isMms;

	private final int messageId;

    DialogConfirmThread(DialogConfirmListener owner, CallLogStore store, boolean isMms,
			int messageId) {

		this.owner = owner;
		this.store = store;
		this.isMms = isMms;
		this.messageId = messageId;

	}

	@Override
	public void run() {

		try {

			if (this.store != null && owner.owner.activity.serviceBinder != null) {

                // The binder's listener is set to null before the delete and is not restored in
                // this thread.
                owner.owner.activity.serviceBinder.setListener(null);

				Message msg;

				// Both branches pass the activity and the same messageId; only the store method
				// differs.
				if (this.isMms) {
                    this.store.removeMms(owner.owner.activity, this.messageId);
				} else {
                    this.store.remove(owner.owner.activity, this.messageId);
				}

				// Message 127 carries zero in both arguments and is sent only after the delete
				// call returns.
				msg = new Message();
				msg.what = 127;
				msg.arg1 = 0;
				msg.arg2 = 0;

                owner.owner.activity.dataLoader.sendMessage(msg);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
