/*
 * Handles a choice in the message limit dialog. The chosen row's Value becomes
 * AppSettings.integrateMsgLimit, the settings are saved, the screen is redrawn and the dialog is
 * closed.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.c.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;

/** A message limit chosen in its dialog is saved and shown on the row. */
class SelectNumberClickListener implements AdapterView.OnItemClickListener {
    final BearDialerSettingMessage activity;
    private final AlertDialog dialog;
    private final ArrayList<HashMap<String, Object>> items;

    SelectNumberClickListener(BearDialerSettingMessage activity, AlertDialog dialog, ArrayList<HashMap<String, Object>> items) {
        this.activity = activity;
        this.dialog = dialog;
        this.items = items;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position is used as an index into items, so items must follow the dialog's row
            // order. A Value that is not an Integer throws here, and the dialog stays open.
            AppSettings.integrateMsgLimit = (Integer) items.get(position).get("Value");
            AppSettings.save(activity);
            activity.refreshViews();
            // The dialog is dismissed last, so a failure while saving or redrawing leaves it open.
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
