/*
 * Popup button that closes its dialog and then passes the stored number to ThemeHelper.copyNumber.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;

class CommDetailNumberClickListener implements OnClickListener {

	final Activity activity;

	private final AlertDialog dlg;

	private final String number;

    CommDetailNumberClickListener(Activity activity, AlertDialog dlg,
                                  String number)
	{

		this.activity = activity;
		this.dlg = dlg;
		this.number = number;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			// A null or empty number skips the copy, so the click then only dismisses the dialog.
			if (this.number != null && !"".equals(this.number)) {

				ThemeHelper.copyNumber(this.activity, this.number);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
