/*
 * Popup button that closes its dialog and starts an SMS through ThemeHelper.sendSms, using the
 * stored display name, number and service binder.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;

/**
 * Opens an SMS to the number, prefilled with AppSettings.smsDefaultText when that text is set.
 * serviceBinder is the screen's service binder as the popup is built.
 */
class CommDetailSmsClickListener implements OnClickListener {

	final Activity activity;

	private final BearDialerServiceBinder serviceBinder;

	private final AlertDialog dlg;

	private final String number;

	private final String displayName;

    CommDetailSmsClickListener(Activity activity, BearDialerServiceBinder serviceBinder, AlertDialog dlg,
                               String displayName, String number)
	{

		this.activity = activity;
		this.serviceBinder = serviceBinder;
		this.dlg = dlg;
		this.number = number;
		this.displayName = displayName;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			// The default text is read at click time, so a settings change made after the popup
			// opened still applies.
			String label = AppSettings.smsDefaultText;

			// Null and empty settings both become "", so sendSms never receives a null body.
			if (label == null || "".equals(label)) {

				ThemeHelper.sendSms(this.activity, this.serviceBinder, this.displayName, this.number, "");

			} else {

				ThemeHelper.sendSms(this.activity, this.serviceBinder, this.displayName, this.number, label);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
