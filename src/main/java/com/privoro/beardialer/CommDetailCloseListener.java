/*
 * Button listener that only dismisses its AlertDialog; the stored activity is not used by the
 * click, and any exception from dismiss is printed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class CommDetailCloseListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

    CommDetailCloseListener(BearDialerCommDetailActivity activity, AlertDialog dlg) {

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
