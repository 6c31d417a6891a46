/*
 * Handles the confirm button of a dialog over a selected set of entries: a click cancels the
 * dialog and starts a ContactDeleteThread with the set and store, so the deletion and reload run
 * off the UI thread. Any exception while starting is printed and swallowed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;

import com.privoro.beardialer.f.CallLogStore;

import java.util.HashSet;

class ContactSelectionConfirmListener implements View.OnClickListener {
    final BearDialerActivity activity;
    private final AlertDialog dialog;
    private final HashSet selectedSet;
    private final CallLogStore store;

    ContactSelectionConfirmListener(BearDialerActivity activity, AlertDialog dialog, HashSet selectedSet, CallLogStore store) {
        this.activity = activity;
        this.dialog = dialog;
        this.selectedSet = selectedSet;
        this.store = store;
    }

    public void onClick(View view) {
        try {
            this.dialog.cancel();
            new ContactDeleteThread(this, this.selectedSet, store).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
