package com.privoro.beardialer;

import android.app.Activity;
import android.view.View;

/**
 * Rows and bars with no action of their own (settings screens, conversation and compose screens):
 * nothing happens, a long-press lets the tap follow.
 */
class SettingLongClickListener implements View.OnClickListener, View.OnLongClickListener {
    final Activity activity;

    SettingLongClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
    }

    public boolean onLongClick(View view) {
        return false;
    }
}
