/*
 * Created per popup with the message's description in info, the store and the message's id. A
 * click closes the popup and, if info holds text, builds a second dialog from choice_window,
 * filling title, info and warning from resources. Remove gets a DialogConfirmListener carrying the
 * store, isMms and id; Cancel gets a DismissDialogListener. Both listeners also receive this
 * helper and the new dialog. This class removes nothing itself; it only passes those values on.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.privoro.beardialer.f.CallLogStore;

/**
 * Remove row of the message popup: closes it and asks, in choice_window, before the SMS (or the
 * MMS when isMms) with this id is deleted.
 */
class DialogHelper implements View.OnClickListener {
    final BearDialerCommDetailActivity activity;
    private final AlertDialog dlg;
    private final StringBuilder info;
    private final CallLogStore store;
    private final boolean isMms;
    private final int id;

    DialogHelper(BearDialerCommDetailActivity activity, AlertDialog dlg, StringBuilder info, CallLogStore store,
            boolean isMms, int id) {
        this.activity = activity;
        this.dlg = dlg;
        this.info = info;
        this.store = store;
        this.isMms = isMms;
        this.id = id;
    }

    public void onClick(View v) {
        try {
            dlg.dismiss();
            String message = info.toString();
            // An empty description leaves nothing to confirm, so the popup just closes without
            // asking.
            if (message.length() == 0) return;
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // show() must come first, because an AlertDialog builds its own content when first
            // shown, and that content would replace a layout set earlier.
            dialog.show();
            Window w = dialog.getWindow();
            w.setContentView(R.layout.choice_window);
            ((TextView) w.findViewById(R.id.TextView_ChoiceWindow_Title)).setText(activity.getString(R.string.Confirm));
            ((TextView) w.findViewById(R.id.TextView_ChoiceWindow_Info)).setText(message);
            ((TextView) w.findViewById(R.id.TextView_ChoiceWindow_Warning)).setText(activity.getString(R.string.WarningRemoveOneMessage));
            Button yes = (Button) w.findViewById(R.id.Button_ChoiceWindow_Yes);
            Button no = (Button) w.findViewById(R.id.Button_ChoiceWindow_No);
            yes.setText(activity.getString(R.string.Remove));
            no.setText(activity.getString(R.string.Cancel));
            yes.setOnClickListener(new DialogConfirmListener(this, dialog, store, isMms, id));
            no.setOnClickListener(new DismissDialogListener(this, dialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
