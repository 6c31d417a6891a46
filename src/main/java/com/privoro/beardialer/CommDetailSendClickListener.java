package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Dials the number with its display name and label once the dialog is closed. serviceBinder is the
 * screen's service binder as the popup is built.
 */
class CommDetailSendClickListener implements OnClickListener {

	final Activity activity;

	private final BearDialerServiceBinder serviceBinder;

	private final AlertDialog dlg;

	private final String number;

	private final String displayName;

	private final String label;

    CommDetailSendClickListener(Activity activity, BearDialerServiceBinder serviceBinder, AlertDialog dlg,
                                String displayName, String number, String label)
	{

		this.activity = activity;
		this.serviceBinder = serviceBinder;
		this.dlg = dlg;
		this.number = number;
		this.displayName = displayName;
		this.label = label;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			// Every call from this dialog passes the fixed arguments 0 and true to
			// ThemeHelper.dial.
			ThemeHelper.dial(this.activity, this.serviceBinder, this.displayName, this.number, this.label, 0, true);

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
