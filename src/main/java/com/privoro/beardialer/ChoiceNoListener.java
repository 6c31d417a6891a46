/*
 * Cancels the choice dialog it was given when its button is clicked and does nothing else; an
 * exception from the cancel is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

class ChoiceNoListener implements View.OnClickListener {
    final NeverAskChoiceListener owner;
    private final AlertDialog dialog;

    ChoiceNoListener(NeverAskChoiceListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        try {
            this.dialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
