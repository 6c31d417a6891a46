/*
 * Handles the remove entry of a long-press popup on the conversation screen. It closes that popup,
 * then builds a confirmation dialog from the choice_window layout. The dialog's Remove button
 * hands the store, the kind and the id on to SmsRemoveConfirmListener, and its Cancel button only
 * closes the dialog. Nothing is deleted in this class itself.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privoro.beardialer.f.CallLogStore;

/**
 * "Remove" of the long-press popup: closes it and asks for confirmation (choice_window showing the
 * message's date and text); Remove deletes the SMS or MMS, Cancel only closes.
 */
class LongPressRemoveListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    /**
     * The builder is read only when the tap happens, so anything appended to it before then still
     * appears in the confirmation.
     */
    private final StringBuilder info;
    private final CallLogStore store;
    /**
     * isMms and id are passed unchanged to SmsRemoveConfirmListener when Remove is pressed.
     */
    private final boolean isMms;
    private final int id;

    LongPressRemoveListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, StringBuilder info,
            CallLogStore store, boolean isMms, int id) {
        this.activity = activity;
        this.dialog = dialog;
        this.info = info;
        this.store = store;
        this.isMms = isMms;
        this.id = id;
    }

    public void onClick(View view) {
        try {
            // The popup is dismissed first, even when no confirmation follows.
            dialog.dismiss();
            String text = info.toString().trim();
            // Blank text or a null store ends the tap here, with no dialog and no deletion.
            if (text.length() > 0 && store != null) {
                AlertDialog confirm = new AlertDialog.Builder(activity).create();
                // The dialog is shown before its window content is set, so the choice_window
                // layout replaces the dialog's own content.
                confirm.show();
                Window window = confirm.getWindow();
                window.setContentView(R.layout.choice_window);
                ((TextView) window.findViewById(R.id.TextView_ChoiceWindow_Title)).setText(activity.getString(R.string.Confirm));
                ((TextView) window.findViewById(R.id.TextView_ChoiceWindow_Info)).setText(text);
                // The shared layout's warning line is hidden for message removal.
                window.findViewById(R.id.TextView_ChoiceWindow_Warning).setVisibility(View.GONE);
                Button yes = (Button) window.findViewById(R.id.Button_ChoiceWindow_Yes);
                yes.setText(activity.getString(R.string.Remove));
                yes.setOnClickListener(new SmsRemoveConfirmListener(activity, confirm, store, isMms, id));
                Button no = (Button) window.findViewById(R.id.Button_ChoiceWindow_No);
                no.setText(activity.getString(R.string.Cancel));
                no.setOnClickListener(new CommDetailDismissOnlyListener(activity, confirm));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
