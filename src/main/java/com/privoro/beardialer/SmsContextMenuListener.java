package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

/** A row of the conversation screen's menu popup: closes it and runs the menu entry at position. */
class SmsContextMenuListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final int position;

    SmsContextMenuListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, int position) {
        this.activity = activity;
        this.dialog = dialog;
        this.position = position;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            activity.handleContextMenuAction(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
