/*
 * The OK button of the exit confirmation. It dismisses the dialog before finishing the screen, and
 * the zero transition resources close the screen without an animation. Exceptions are printed and
 * ignored.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

/** Closes the screen, discarding the text that has no recipient. */
class ExitOkListener implements View.OnClickListener {
    final BearDialerSendSmsActivity activity;
    private final AlertDialog dialog;

    ExitOkListener(BearDialerSendSmsActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            activity.finish();
            activity.overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
