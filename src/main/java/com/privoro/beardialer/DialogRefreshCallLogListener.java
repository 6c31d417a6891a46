/*
 * Dismisses its dialog and moves the activity to the contacts tab. The tab controller is reset
 * before tab 1 is selected, the call-log header is hidden, and the contact list is shown
 * unfiltered, the same steps the call-log header's contact button takes.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

class DialogRefreshCallLogListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;

    DialogRefreshCallLogListener(BearDialerActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            this.activity.tabController.reset();
            this.activity.tabController.select(1, true, true);
            this.activity.callLogHeader.setVisibility(View.GONE);
            this.activity.showContacts("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
