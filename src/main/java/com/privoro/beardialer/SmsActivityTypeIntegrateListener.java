/*
 * Switches the conversation screen between all messages and a capped list. It reads the screen's
 * static messageLimit and asks refreshConversation for the other value, for the current name.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

/** "Integrate all SMS" row of the type popup: switches between all messages (-1) and the newest 100. */
class SmsActivityTypeIntegrateListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;

    SmsActivityTypeIntegrateListener(BearDialerSmsDetailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            // E.g. a messageLimit of -1 (all) gives 100, and any other value, such as 100, gives
            // -1.
            int limit = BearDialerSmsDetailActivity.messageLimit == -1 ? 100 : -1;
            activity.refreshConversation(BearDialerSmsDetailActivity.currentDisplayName, limit, 0, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
