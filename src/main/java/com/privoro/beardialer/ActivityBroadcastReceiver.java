/*
 * Routes the app's own broadcast actions to the BearDialerActivity it holds. Change notices for
 * contacts, the call log and SMS conversations redraw the lists only while
 * BearDialerService.contactsVisible is set. Progress updates drive the activity's progress panel,
 * and the load-done, login and warning notices update the screen or close it. One catch around the
 * whole dispatch prints and swallows any exception, so a missing extra or view leaves the screen
 * as it was.
 */
package com.privoro.beardialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.util.Logger;

class ActivityBroadcastReceiver extends BroadcastReceiver {
    final BearDialerActivity activity;

    ActivityBroadcastReceiver(BearDialerActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.privoro.beardialer.broadcast.action.contact_changed".equals(action)) {
                if (BearDialerService.contactsVisible) {
                    Logger.log("BearDialerActivity", "############## refresh when ACTION_CONTACT_CHANGED");
                    BearDialerActivity bearDialerActivity = this.activity;
                    // A contact change redraws both the contact list and the call log with the
                    // filters the activity kept. Then the contact tracker's changed mark is
                    // cleared for the "BearDialerActivity" caller, but only when that tracker
                    // exists.
                    bearDialerActivity.showContacts(BearDialerActivity.contactFilter);
                    this.activity.refreshCallLog(BearDialerActivity.callLogFilter, true);
                    if (this.activity.contactTracker != null) {
                        this.activity.contactTracker.clearChanged("BearDialerActivity");
                    }
                }
            } else if ("com.privoro.beardialer.broadcast.action.calllog_changed".equals(action)) {
                Logger.log("BearDialerActivity", "ACTION_CALLLOG_CHANGED!!!!!!!!!!!!!!!!!");
                if (BearDialerService.contactsVisible) {
                    Logger.log("BearDialerActivity", "############## refresh when ACTION_CALLLOG_CHANGED");
                    this.activity.refreshCallLog(BearDialerActivity.callLogFilter, true);
                    if (this.activity.callLogTracker != null) {
                        this.activity.callLogTracker.clearChanged("BearDialerActivity");
                    }
                }
            } else if ("com.privoro.beardialer.broadcast.action.sms_conversation_changed".equals(action)) {
                if (BearDialerService.contactsVisible) {
                    Logger.log("BearDialerActivity", "############## refresh when ACTION_CALLLOG_CHANGED");
                    activity.refreshCallLog(BearDialerActivity.callLogFilter, true);
                    if (activity.smsTracker != null) {
                        activity.smsTracker.clearChanged("BearDialerActivity");
                    }
                }
            } else if ("com.privoro.beardialer.broadcast.action.update_progress_bar".equals(action)) {
                // A "Curr" below zero, including the -1 default when the extra is missing, hides
                // the panel; otherwise "Max" defaults to 1. For example, Curr 3 with Max 10 shows
                // the bar three tenths full, with Content as the message and Title as the heading.
                int current = intent.getIntExtra("Curr", -1);
                if (current >= 0) {
                    int max = intent.getIntExtra("Max", 1);
                    String title = intent.getStringExtra("Title");
                    if (this.activity.progressLayout.getVisibility() != View.VISIBLE) {
                        this.activity.progressLayout.setVisibility(View.VISIBLE);
                    }
                    this.activity.progressBar.setMax(max);
                    this.activity.progressBar.setProgress(current);
                    this.activity.progressMessage.setText(intent.getStringExtra("Content"));
                    this.activity.progressTitle.setText(title);
                } else {
                    this.activity.progressLayout.setVisibility(View.GONE);
                }
            } else if ("com.privoro.beardialer.broadcast.action.show_info_window".equals(action)) {
                String title = intent.getStringExtra("Title");
                String info = intent.getStringExtra("Content");
                // The info window opens only when both Title and Content are present.
                if (title != null && info != null) {
                    ThemeHelper.showInfoWindow(this.activity, title, info);
                }
            } else if ("com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded".equals(action)) {
                // After the service finishes loading, the loading overlay is hidden, and the
                // activity is told login is off when ThemeHelper.isReady returns false. Then, if a
                // tab controller exists, tab 1 redraws the contacts and any other tab redraws the
                // call log, both unfiltered.
                this.activity.loadingView.setVisibility(View.GONE);
                if (!ThemeHelper.isReady(context)) {
                    activity.onLoginStateChanged(false);
                }
                if (activity.tabController != null) {
                    if (activity.tabController.getCurrentTab() == 1) {
                        activity.showContacts("");
                    } else {
                        activity.refreshCallLog("", true);
                    }
                }

            } else if ("com.privoro.beardialer.broadcast.action.login_canceled".equals(action)) {
                this.activity.finish();
            } else if ("com.privoro.beardialer.broadcast.action.logined".equals(action)) {
                this.activity.onLoginStateChanged(true);
            } else if ("com.privoro.beardialer.broadcast.action.warning_kitkat_sms".equals(action) && BearDialerService.contactsVisible) {
                int warningType = intent.getIntExtra("Type", -1);
                ThemeHelper.showKitkatSmsWarning(this.activity, warningType);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
