package com.privoro.beardialer;

import android.view.View;

/** Set on no view; a long click is left to the default handling. */
class SendLongClickListener implements View.OnLongClickListener {
    final BearDialerSendSmsActivity activity;

    SendLongClickListener(BearDialerSendSmsActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View view) {
        return false;
    }
}
