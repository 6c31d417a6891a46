/*
 * Extends SettingUpdateReceiver for the settings screen. The update_progress_bar action drives the
 * progress panel here, and every other action is passed to the parent's onReceive.
 */
package com.privoro.beardialer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** The settings screen's progress panel follows update_progress_bar (hidden when Curr < 0). */
class ProgressReceiver extends SettingUpdateReceiver {
    final BearDialerSettingActivity settings;

    ProgressReceiver(BearDialerSettingActivity activity) {
        super(activity);
        // The field keeps the subclass type, so the progress views can be reached without a cast.
        this.settings = activity;
    }

    public void onReceive(Context context, Intent intent) {
        try {
            if (!(ACTION + "update_progress_bar").equals(intent.getAction())) {
                super.onReceive(context, intent);
                return;
            }
            // A missing Curr extra defaults to -1 and hides the panel, just as any negative value
            // does.
            int curr = intent.getIntExtra("Curr", -1);
            if (curr < 0) {
                settings.progressLayout.setVisibility(View.GONE);
                return;
            }
            settings.progressLayout.setVisibility(View.VISIBLE);
            // Max defaults to 1. For example, Curr 3 with Max 10 draws the bar 30 percent full.
            settings.progressBar.setMax(intent.getIntExtra("Max", 1));
            settings.progressBar.setProgress(curr);
            settings.progressTitle.setText(intent.getStringExtra("Title"));
            settings.progressStatus.setText(intent.getStringExtra("Content"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
