package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.f.CallLogStore;

/**
 * Confirm button of a dialog: closes it, then recovers or removes call-log entries for SimID on a
 * background thread.
 */
class DialogConfirmListener implements OnClickListener {

	final DialogHelper owner;

	private final AlertDialog dlg;

	private final boolean boolRecover;

	private final int SimID;

	private final CallLogStore store;

	DialogConfirmListener(DialogHelper owner, AlertDialog dlg, CallLogStore store, boolean boolRecover,
			int SimID) {

		this.owner = owner;
		this.dlg = dlg;
		this.store = store;
		this.boolRecover = boolRecover;
		this.SimID = SimID;

	}

	@Override
	public void onClick(View v) {

		try {

			// The dialog is dismissed first, so it closes even if starting the thread fails.
			this.dlg.dismiss();

			new DialogConfirmThread(this, this.store, this.boolRecover, this.SimID).start();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
