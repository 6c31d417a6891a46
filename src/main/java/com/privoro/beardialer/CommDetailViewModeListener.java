/*
 * Menu choice that switches the detail screen to view mode 3 without leaving it. It stores and
 * saves callLogViewMode 3 unless viewMode is already 3, then may reload the list.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.privoro.beardialer.c.AppSettings;

class CommDetailViewModeListener implements OnClickListener {

	final BearDialerCommDetailActivity activity;

	private final AlertDialog dlg;

	private final int viewMode;

    CommDetailViewModeListener(BearDialerCommDetailActivity activity, AlertDialog dlg, int viewMode)
	{

		this.activity = activity;
		this.dlg = dlg;
		this.viewMode = viewMode;

	}

	@Override
	public void onClick(View v) {

		try {

			this.dlg.dismiss();

			// Only the save depends on viewMode; the reload check below runs even when the mode is
			// already 3.
			if (this.viewMode != 3) {

				AppSettings.callLogViewMode = 3;

				AppSettings.save(this.activity);

			}

			// Reloads only for messageLimit strictly between 0 and messageCount. The list is
			// emptied before startDetailThread refills it, and -1 is passed instead of
			// AppSettings.integrateMsgLimit.
			if (BearDialerCommDetailActivity.messageLimit > 0
					&& BearDialerCommDetailActivity.messageLimit < BearDialerCommDetailActivity.messageCount) {

                // For example, messageLimit 20 with messageCount 50 clears and reloads the list; a
                // limit of 0 or 50 leaves it as is.
                this.activity.listItems.clear();

                this.activity.adapter.notifyDataSetChanged();

                this.activity
                        .startDetailThread(BearDialerCommDetailActivity.displayName, -1, 0, -1);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
