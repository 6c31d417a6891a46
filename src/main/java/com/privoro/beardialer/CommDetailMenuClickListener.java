package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

/** A row of the context menu: closes it and runs the menu entry of the same index as the wheel. */
class CommDetailMenuClickListener implements View.OnClickListener {
    final BearDialerCommDetailActivity activity;
    private final AlertDialog dlg;
    private final int item;

    CommDetailMenuClickListener(BearDialerCommDetailActivity activity, AlertDialog dlg, int item) {
        this.activity = activity;
        this.dlg = dlg;
        this.item = item;
    }

    public void onClick(View v) {
        try {
            dlg.dismiss();
            activity.onMenuItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
