/*
 * Menu choice that moves to the screen ThemeHelper.startCallLogDetail opens with argument 2. If
 * viewMode is already 5, the click only closes the dialog. Otherwise it opens that screen for the
 * same display name, stores callLogViewMode 1, saves, and finishes this screen.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;

class CommDetailModeFiveListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	private final int viewMode;

    CommDetailModeFiveListener(BearDialerCommDetailActivity activity, AlertDialog dlg,
                               int viewMode)
	{

		this.activity = activity;
		this.dlg = dlg;
		this.viewMode = viewMode;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			if (this.viewMode != 5) {

				ThemeHelper.startCallLogDetail(this.activity, BearDialerCommDetailActivity.displayName, 2);

				AppSettings.callLogViewMode = 1;

				AppSettings.save(this.activity);

				// finish comes after the new screen is started, so it replaces this one; the zero
				// arguments remove the exit animation.
				this.activity.finish();

				this.activity.overridePendingTransition(0, 0);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
