/*
 * Dismisses its dialog and goes back to the call-log tab: the tab controller is reset, tab 0 is
 * selected, and the call log is refreshed with an empty filter. Unlike the contacts-header button,
 * it leaves the dial input and the stored search text as they are.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

class DialogRefreshContactsListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogRefreshContactsListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            this.activity.tabController.reset();
            this.activity.tabController.select(0, true, true);
            this.activity.refreshCallLog("", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
