package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.c.AppSettings;

import java.util.HashMap;

/** A theme tapped in the grid is set and saved, the grid marked again, and the screen restarts in it. */
class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final BearDialerSettingThemeActivity activity;

    ThemeItemClickListener(BearDialerSettingThemeActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AppSettings.theme = (Integer) ((HashMap) activity.themeItems.get(position)).get("ThemeId");
            AppSettings.save(activity);
            activity.loadThemes();
            activity.recreateIfThemeChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
