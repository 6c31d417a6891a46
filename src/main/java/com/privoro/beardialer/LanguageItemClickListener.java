/*
 * The tapped row of the activity's options list supplies a language code under "Type". The code is
 * read before the dialog is dismissed, so a bad row throws first and leaves the dialog open. The
 * code is then stored in AppSettings, saved and shown by name. recreateIfSettingsChanged runs
 * last, once the new value is saved.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.c.AppSettings;

import java.util.HashMap;

/** A language chosen in the settings' language dialog is set, saved and shown; the screen restarts in it. */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final BearDialerSettingActivity activity;
    private final AlertDialog dialog;

    LanguageItemClickListener(BearDialerSettingActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            int language = (Integer) ((HashMap) activity.options.get(position)).get("Type");
            dialog.dismiss();
            AppSettings.language = language;
            AppSettings.save(activity);
            activity.showLanguageName(language);
            activity.recreateIfSettingsChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
