package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/** The call popup's call row: dials the number. */
class CallButtonClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final String displayName;

	private final String number;

	private final String label;

	CallButtonClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, String displayName,
			String number, String label) {
		this.activity = activity;
		this.dlg = dlg;
		this.displayName = displayName;
		this.number = number;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			ThemeHelper.dial(activity, activity.serviceFacade, displayName, number, label, 0, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
