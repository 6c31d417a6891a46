/*
 * Menu choice that opens the conversation for the current display name through
 * ThemeHelper.openConversation. Unless viewMode is already 2, it stores and saves callLogViewMode
 * 2 and finishes this screen. With viewMode 2 the click only closes the dialog.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;

class CommDetailModeTwoListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	private final int viewMode;

    CommDetailModeTwoListener(BearDialerCommDetailActivity activity, AlertDialog dlg, int viewMode)
	{

		this.activity = activity;
		this.dlg = dlg;
		this.viewMode = viewMode;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			if (this.viewMode != 2) {

				ThemeHelper.openConversation(this.activity, BearDialerCommDetailActivity.displayName);

				AppSettings.callLogViewMode = 2;

				AppSettings.save(this.activity);

				// This screen closes after the conversation is opened, and the zero transitions
				// remove the closing animation.
				this.activity.finish();

				this.activity.overridePendingTransition(0, 0);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
