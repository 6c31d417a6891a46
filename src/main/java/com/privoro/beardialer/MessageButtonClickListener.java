package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;

/** The call popup's message row: composes a message to the number, with the default SMS text typed in. */
class MessageButtonClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final String number;

	MessageButtonClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, String number) {
		this.activity = activity;
		this.dlg = dlg;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			ThemeHelper.sendSms(activity, activity.serviceFacade, BearDialerCallLogDetailActivity.displayName, number,
					AppSettings.smsDefaultText);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
