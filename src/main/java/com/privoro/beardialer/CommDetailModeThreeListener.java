/*
 * Menu choice for view mode 3 that stays on the current screen. Unless viewMode is already 3, it
 * reloads the list through startDetailThread with AppSettings.integrateMsgLimit, then saves
 * callLogViewMode 3. Unlike the other mode choices, the activity is not finished.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.c.AppSettings;

class CommDetailModeThreeListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	private final int viewMode;

    CommDetailModeThreeListener(BearDialerCommDetailActivity activity, AlertDialog dlg,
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

			if (this.viewMode != 3) {

                this.activity
                        .startDetailThread(BearDialerCommDetailActivity.displayName, AppSettings.integrateMsgLimit, 0, -1);

				// The mode is assigned to the static field before save is called, so the saved
				// settings carry the new value.
				AppSettings.callLogViewMode = 3;

				AppSettings.save(this.activity);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
