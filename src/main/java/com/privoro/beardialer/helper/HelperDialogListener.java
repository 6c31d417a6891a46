/*
 * On a tap, the listener dismisses the popup first, reads the number from the "Label" entry of the
 * tapped row's map, and passes it with the activity, binder and contact name to
 * ThemeHelper.deleteNumber.
 */
package com.privoro.beardialer.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * The list of ThemeHelper's choose-number popup: a tapped row closes the popup and removes the row's
 * number from the contact displayName.
 */
class HelperDialogListener implements AdapterView.OnItemClickListener {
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

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            this.dialog.dismiss();
            // Each adapter item must be a Map whose "Label" is a String; otherwise the exception
            // is printed and nothing is deleted, with the popup already closed.
            String number = (String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("Label");
            ThemeHelper.deleteNumber(this.activity, this.binder, number, this.displayName, "", 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
