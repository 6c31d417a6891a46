/*
 * Built for one popup with letterSetting 1 or 2; the tapped row of the activity's listItems
 * supplies a type under "Type". Setting 1 stores the type as firstLetterIndex and updates
 * firstLetterText. Any other value stores it as secondLetterIndex and updates secondLetterText.
 * The settings are then saved, and the row shows KeypadLetterLookup's label for the type. The
 * dialog closes last, so after an exception it stays open.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.data.KeypadLetterLookup;

import java.util.HashMap;

/** A letter set chosen in the keypad letter popup (1 first, 2 second letter) is saved and shown on its row. */
class LetterPopupItemClickListener implements AdapterView.OnItemClickListener {
    final BearDialerSettingKeypad activity;
    private final AlertDialog dialog;
    private final int letterSetting;

    LetterPopupItemClickListener(BearDialerSettingKeypad activity, AlertDialog dialog, int letterSetting) {
        this.activity = activity;
        this.dialog = dialog;
        this.letterSetting = letterSetting;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int type = (Integer) ((HashMap) activity.listItems.get(position)).get("Type");
            TextView row;
            if (letterSetting == 1) {
                AppSettings.firstLetterIndex = type;
                row = activity.firstLetterText;
            } else {
                AppSettings.secondLetterIndex = type;
                row = activity.secondLetterText;
            }
            AppSettings.save(activity);
            row.setText(KeypadLetterLookup.getLetterLabel(activity, type, true));
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
