/*
 * OK handler of a dialog with one EditText. It sets the compose screen's static address from the
 * trimmed text, then repaints with refreshUI(false).
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/** Makes the typed number the recipient, keeping the text being written. */
class SpeedDialOkListener implements View.OnClickListener {
    final BearDialerSendSmsActivity activity;
    private final AlertDialog dialog;
    private final EditText editText;

    SpeedDialOkListener(BearDialerSendSmsActivity activity, AlertDialog dialog, EditText editText) {
        this.activity = activity;
        this.dialog = dialog;
        this.editText = editText;
    }

    public void onClick(View view) {
        try {
            dialog.dismiss();
            String number = editText.getText().toString().trim();
            // Blank or whitespace-only input keeps the old address but refreshUI still runs; e.g.
            // "  555 " becomes "555".
            if (number.length() > 0) {
                BearDialerSendSmsActivity.address = number;
            }
            activity.refreshUI(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
