/*
 * Routes four broadcast actions to the calls-only screen, reading the screen's static displayName
 * and displayType so each reload keeps the current name and filter. Both reloads pass 0 and -1 as
 * the last two arguments of refreshCallLogDetail, the pair CallLogDetailHelper otherwise takes
 * from a message. Exceptions are printed and dropped.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Broadcasts for the calls-only screen: a call-log change while the screen is visible, or the
 * service's first load, reloads the list; show_info_window shows an info window; login_canceled
 * closes the screen.
 */
class CallLogDetailReceiver extends BroadcastReceiver {

	final BearDialerCallLogDetailActivity activity;

	CallLogDetailReceiver(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			String name = BearDialerCallLogDetailActivity.displayName;
			int type = BearDialerCallLogDetailActivity.displayType;
			if ("com.privoro.beardialer.broadcast.action.calllog_changed".equals(action)) {
				// A change arriving while the screen is hidden is ignored here; the tracker's
				// changed mark is cleared only after a reload has run.
				if (BearDialerService.callLogVisible) {
					activity.refreshCallLogDetail(name, type, 0, -1);
					if (activity.activityStateTracker != null) {
						activity.activityStateTracker.clearChanged("BearDialerCallLogDetailActivity");
					}
				}
			} else if ("com.privoro.beardialer.broadcast.action.show_info_window".equals(action)) {
				ThemeHelper.showInfoWindow(activity, intent.getStringExtra("Title"), intent.getStringExtra("Content"));
			} else if ("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded".equals(action)) {
				if (!ThemeHelper.isLoginRequired(activity)) {
					activity.refreshCallLogDetail(name, type, 0, -1);
				}
			} else if ("com.privoro.beardialer.broadcast.action.login_canceled".equals(action)) {
				activity.finish();
				// Zero animations make the close immediate.
				activity.overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
