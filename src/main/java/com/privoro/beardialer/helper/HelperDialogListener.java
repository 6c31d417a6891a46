package com.privoro.beardialer.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * Buttons and lists of ThemeHelper's dialogs: a button click closes the dialog; a tapped row of the
 * choose-number popup closes it and calls the row's number for displayName.
 */
class HelperDialogListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    final Activity activity;
    private final AlertDialog dialog;
    private final Object binder;
    private final String displayName;

    HelperDialogListener(Activity activity, AlertDialog dialog, Object binder, String displayName) {
        this.activity = activity;
        this.dialog = dialog;
        this.binder = binder;
        this.displayName = displayName;
    }

    public void onClick(View view) {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            this.dialog.dismiss();
            String number = (String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("Label");
            ThemeHelper.dial(this.activity, this.binder, this.displayName, number, "", 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
