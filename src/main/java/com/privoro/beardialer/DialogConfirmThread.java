package com.privoro.beardialer;

import android.os.Message;

import com.privoro.beardialer.f.CallLogStore;

/**
 * Runs the recover or remove on CallLogStore off the UI thread, then posts message 127 to the
 * activity handler.
 */
class DialogConfirmThread extends Thread {

	final DialogConfirmListener owner;

	private final CallLogStore store;

	private final boolean boolRecover;

	private final int SimID;

    DialogConfirmThread(DialogConfirmListener owner, CallLogStore store, boolean boolRecover,
			int SimID) {

		this.owner = owner;
		this.store = store;
		this.boolRecover = boolRecover;
		this.SimID = SimID;

	}

	@Override
	public void run() {

		try {

			// With no store or no service, nothing runs and no message is sent.
			if (this.store != null && owner.owner.activity.serviceBinder != null) {

                owner.owner.activity.serviceBinder.setListener(null);

				Message msg;

				if (this.boolRecover) {
                    this.store.recover(owner.owner.activity, this.SimID);
				} else {
                    this.store.remove(owner.owner.activity, this.SimID);
				}

				msg = new Message();
				// This is the same message, with both args 0, that CommDetailRemoveThread sends.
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
