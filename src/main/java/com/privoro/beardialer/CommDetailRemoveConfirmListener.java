/*
 * "Remove" button of the confirmation. It closes the dialog and starts a CommDetailRemoveThread
 * with the same ids, so the deletion runs off the UI thread. That thread reaches the activity
 * through this listener's owner.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashSet;

class CommDetailRemoveConfirmListener implements OnClickListener {

	final CommDetailRemoveClickListener owner;

	private final AlertDialog dlg;

	private final HashSet ids;

	CommDetailRemoveConfirmListener(CommDetailRemoveClickListener owner, AlertDialog dlg, HashSet ids) {

		this.owner = owner;
		this.dlg = dlg;
		this.ids = ids;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			new CommDetailRemoveThread(this, this.ids).start();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
