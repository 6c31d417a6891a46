package com.privoro.beardialer;

import android.app.Activity;
import android.view.View;

/**
 * Held by the conversation and compose screens but set on no view: a long click does nothing and
 * is left to the default handling.
 */
class BottomBarLongClickListener implements View.OnLongClickListener {
    final Activity activity;

    BottomBarLongClickListener(Activity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        return false;
    }
}
