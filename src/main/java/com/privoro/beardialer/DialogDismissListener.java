/*
 * Dismisses its dialog, then hands the stored item id and the activity's binder to
 * ThemeHelper.deleteContact, so the click goes through with deleting that contact. Any exception
 * from either step is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class DialogDismissListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;
    private final int itemId;

    DialogDismissListener(BearDialerActivity activity, AlertDialog dialog, int itemId) {
        this.activity = activity;
        this.dialog = dialog;
        this.itemId = itemId;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
            ThemeHelper.deleteContact(activity, this.activity.binder, this.itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
