/*
 * Menu choice that restarts the detail view through ThemeHelper.startCallLogDetail with argument
 * 0. With viewMode 1 nothing happens past closing the dialog. Any other mode stores and saves
 * callLogViewMode 1 and finishes this screen.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;

class CommDetailModeOneListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	private final int viewMode;

    CommDetailModeOneListener(BearDialerCommDetailActivity activity, AlertDialog dlg, int viewMode)
	{

		this.activity = activity;
		this.dlg = dlg;
		this.viewMode = viewMode;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			if (this.viewMode != 1) {

				ThemeHelper.startCallLogDetail(this.activity, BearDialerCommDetailActivity.displayName, 0);

				AppSettings.callLogViewMode = 1;

				AppSettings.save(this.activity);

				// The current screen closes only after the replacement has been started, and both
				// transition animations are set to none.
				this.activity.finish();

				this.activity.overridePendingTransition(0, 0);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
