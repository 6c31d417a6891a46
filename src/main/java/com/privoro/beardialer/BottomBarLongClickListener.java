package com.privoro.beardialer;

import android.view.View;

/** Held for the bottom-bar icons but never registered: a long click does nothing. */
class BottomBarLongClickListener implements View.OnLongClickListener {
    final BearDialerSmsDetailActivity activity;

    BottomBarLongClickListener(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        return false;
    }
}
