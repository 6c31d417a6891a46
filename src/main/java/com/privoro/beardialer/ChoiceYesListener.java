/*
 * Confirms the choice dialog: a click cancels the dialog, then opens the contact editor for the
 * stored item id through the owning NeverAskChoiceListener's activity. Any exception is printed
 * and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

class ChoiceYesListener implements View.OnClickListener {
    final NeverAskChoiceListener owner;
    private final AlertDialog dialog;
    private final int itemId;

    ChoiceYesListener(NeverAskChoiceListener owner, AlertDialog dialog, int itemId) {
        this.owner = owner;
        this.dialog = dialog;
        this.itemId = itemId;
    }

    public void onClick(View view) {
        try {
            this.dialog.cancel();
            ThemeHelper.startEditContact(this.owner.activity, this.itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
