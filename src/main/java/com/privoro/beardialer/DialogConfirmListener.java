package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.f.CallLogStore;

/**
 * Confirm button of a dialog: closes it, then deletes the MMS (isMms) or the SMS with messageId on a
 * background thread.
 */
class DialogConfirmListener implements OnClickListener {

	final DialogHelper owner;

	private final AlertDialog dlg;

	private final boolean isMms;

	private final int messageId;

	private final CallLogStore store;

	DialogConfirmListener(DialogHelper owner, AlertDialog dlg, CallLogStore store, boolean isMms,
			int messageId) {

		this.owner = owner;
		this.dlg = dlg;
		this.store = store;
		this.isMms = isMms;
		this.messageId = messageId;

	}

	@Override
	public void onClick(View v) {

		try {

			// The dialog is dismissed first, so it closes even if starting the thread fails.
			this.dlg.dismiss();

			new DialogConfirmThread(this, this.store, this.isMms, this.messageId).start();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
