/*
 * Dismisses the supplied AlertDialog on click and takes no other action; it accepts any Activity,
 * and an exception from dismiss is printed.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CommDetailDismissOnlyListener implements OnClickListener {

	final Activity activity;

	private final AlertDialog dlg;

    CommDetailDismissOnlyListener(Activity activity, AlertDialog dlg) {

		this.activity = activity;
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
