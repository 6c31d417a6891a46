/*
 * Routes app-wide broadcast actions to the open BearDialerCommDetailActivity by matching the
 * action against six fixed strings. Changes to the call log or SMS history, and the "data loaded"
 * action, rerun startDetailThread with the static display name and AppSettings.integrateMsgLimit.
 * A cancelled login closes the screen without animation, and a completed login refreshes the
 * trackers. The other two actions show dialogs through ThemeHelper. Unknown actions are ignored,
 * and exceptions are printed rather than propagated.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.util.Logger;

class CommDetailBroadcastReceiver extends BroadcastReceiver {

	final BearDialerCommDetailActivity activity;

	CommDetailBroadcastReceiver(BearDialerCommDetailActivity activity) {

		super();

		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			// Each comparison puts the constant first, so a null action matches no branch and the
			// broadcast is ignored.
			String action = intent.getAction();

			if ("com.privoro.beardialer.broadcast.action.calllog_changed".equals(action)) {

				// Call-log changes reload only while BearDialerService.callLogDetailVisible; the
				// call-log tracker is then told this screen refreshed.
				if (BearDialerService.callLogDetailVisible) {

					Logger.log("BearDialerCommDetailActivity", "############## refresh when ACTION_CALLLOG_CHANGED");

                    // The reload is started before clearChanged, so the tracker is marked clean
                    // only after a refresh has begun for this screen.
                    this.activity
                            .startDetailThread(BearDialerCommDetailActivity.displayName, AppSettings.integrateMsgLimit, 0, -1);

					if (this.activity.callLogTracker != null) {

                        this.activity.callLogTracker.clearChanged("BearDialerCommDetailActivity");

					}

				}

			} else if ("com.privoro.beardialer.broadcast.action.sms_chat_history_changed".equals(action)) {

				Logger.log("BearDialerCommDetailActivity", "received ACTION_SMS_CHAT_HISTORY_CHANGED ###############");

				// SMS history changes follow the same rule, but report to smsChatTracker instead.
				if (BearDialerService.callLogDetailVisible) {

					Logger.log("BearDialerCommDetailActivity", "############## refresh when ACTION_SMS_CHAT_HISTORY_CHANGED");

                    this.activity
                            .startDetailThread(BearDialerCommDetailActivity.displayName, AppSettings.integrateMsgLimit, 0, -1);

					if (this.activity.smsChatTracker != null) {

                        this.activity.smsChatTracker.clearChanged("BearDialerCommDetailActivity");

					}

				}

			} else if ("com.privoro.beardialer.broadcast.action.show_info_window".equals(action)) {

				// Both extras must be present; a broadcast missing either one shows nothing.
				String title = intent.getStringExtra("Title");

				String content = intent.getStringExtra("Content");

				if (title != null && content != null) {

					ThemeHelper.showInfoWindow(this.activity, title, content);

				}

			} else if ("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded".equals(action)) {

				// This reload is skipped while ThemeHelper.isLoginRequired returns true, and
				// visibility is not checked here.
				if (!ThemeHelper.isLoginRequired(this.activity)) {

                    this.activity
                            .startDetailThread(BearDialerCommDetailActivity.displayName, AppSettings.integrateMsgLimit, 0, -1);

				}

			} else if ("com.privoro.beardialer.broadcast.action.login_canceled".equals(action)) {

				// Passing 0 for both animations to overridePendingTransition straight after finish
				// removes the closing transition.
				this.activity.finish();
				this.activity.overridePendingTransition(0, 0);

			} else if ("com.privoro.beardialer.broadcast.action.logined".equals(action)) {

                // Unlike the data branches, a login does not start a reload here; it only calls
                // refreshTrackers with true.
                this.activity
                        .refreshTrackers(true);

			} else if ("com.privoro.beardialer.broadcast.action.warning_kitkat_sms".equals(action)) {

				// The warning appears only while the detail screen is visible; a missing "Type"
				// extra arrives as -1 and is passed on unchanged.
				if (BearDialerService.callLogDetailVisible) {

					int type = intent.getIntExtra("Type", -1);

					ThemeHelper.showKitkatSmsWarning(this.activity, type);

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

}
