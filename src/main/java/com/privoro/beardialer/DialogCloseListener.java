/*
 * A public click handler, buildable from any Activity, that dismisses its dialog without
 * cancelling it, so no cancel listener runs. Any exception is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class DialogCloseListener implements View.OnClickListener {
    final Activity activity;
    private final AlertDialog dialog;

    public DialogCloseListener(Activity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
