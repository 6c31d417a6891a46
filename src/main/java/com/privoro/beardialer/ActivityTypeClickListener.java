package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;

/**
 * A row of the calls-only screen's type popup, by its code: 1 all calls, 4 incoming, 5 outgoing and
 * 6 missed filter this list (view mode 1); 2 leaves for the messages screen (mode 2) and 3 for the
 * calls-and-messages screen (mode 3). The row of the current code only closes the popup.
 */
class ActivityTypeClickListener implements View.OnClickListener {

	final BearDialerCallLogDetailActivity activity;

	private final AlertDialog dlg;

	private final int currentType;

	private final int code;

	ActivityTypeClickListener(BearDialerCallLogDetailActivity activity, AlertDialog dlg, int currentType, int code) {
		this.activity = activity;
		this.dlg = dlg;
		this.currentType = currentType;
		this.code = code;
	}

	@Override
	public void onClick(View v) {
		try {
			dlg.dismiss();
			if (code == currentType) {
				return;
			}
			String name = BearDialerCallLogDetailActivity.displayName;
			if (code == 2 || code == 3) {
				if (code == 2) {
					ThemeHelper.openConversation(activity, name);
				} else {
					ThemeHelper.openCommDetail(activity, name);
				}
				AppSettings.callLogViewMode = code;
				AppSettings.save(activity);
				activity.finish();
				activity.overridePendingTransition(0, 0);
			} else {
				BearDialerCallLogDetailActivity.displayType = code == 1 ? 0 : code - 3;
				AppSettings.callLogViewMode = 1;
				AppSettings.save(activity);
				activity.refreshCallLogDetail(name, BearDialerCallLogDetailActivity.displayType, 0, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
