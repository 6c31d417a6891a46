/*
 * "No" button of the removal confirmation built by CommDetailRemoveClickListener. It only closes
 * that dialog and leaves the ids alone, so nothing is deleted.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CommDetailRemoveCancelListener implements OnClickListener {

	final CommDetailRemoveClickListener owner;

	private final AlertDialog dlg;

    CommDetailRemoveCancelListener(CommDetailRemoveClickListener owner, AlertDialog dlg) {

		this.owner = owner;
		this.dlg = dlg;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
