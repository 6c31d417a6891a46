/*
 * Close button of a DialogHelper dialog; it dismisses that dialog and nothing more, printing any
 * exception thrown by dismiss.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissDialogListener implements OnClickListener {

	final DialogHelper owner;

	private final AlertDialog dlg;

    DismissDialogListener(DialogHelper owner, AlertDialog dlg) {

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
