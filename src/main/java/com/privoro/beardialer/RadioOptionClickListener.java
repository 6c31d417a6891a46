/*
 * Dispatches taps on the settings screen's rows by view id. Sub-screen rows go through open, which
 * starts an activity by class name in this package. The language and call-log rows open dialogs on
 * the screen. The four pro rows and About show ThemeHelper's info window.
 */
package com.privoro.beardialer;

import android.content.Intent;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Taps on the settings rows: sub-screens open by class name, the pro rows only show their feature
 * information, About shows the app's name and version. The other rows have no action.
 */
class RadioOptionClickListener implements View.OnClickListener {
    final BearDialerSettingActivity activity;

    RadioOptionClickListener(BearDialerSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.RelativeLayout_Setting_Theme) {
                open("BearDialerSettingThemeActivity");
            } else if (id == R.id.RelativeLayout_Setting_SecuritySetting) {
                open("BearDialerSettingSecurity");
            } else if (id == R.id.RelativeLayout_Setting_Location) {
                open("BearDialerSettingLocation");
            } else if (id == R.id.RelativeLayout_Setting_Message) {
                open("BearDialerSettingMessage");
            } else if (id == R.id.RelativeLayout_Setting_DialerPad) {
                open("BearDialerSettingKeypad");
            } else if (id == R.id.RelativeLayout_Setting_Language) {
                activity.showLanguageDialog();
            } else if (id == R.id.RelativeLayout_Setting_CallLog) {
                // A plain tap here opens the backup dialog. The long press on the same row is
                // handled by RadioOptionLongClickListener, which offers clearing instead.
                activity.showBackupCallLogDialog();
            } else if (id == R.id.RelativeLayout_Setting_ActivateTimeline) {
                // The pro rows pass only a title; the body argument is null.
                ThemeHelper.showInfoWindow(activity, activity.getString(R.string.Timeline), null);
            } else if (id == R.id.RelativeLayout_Setting_ActivateSmsDiary) {
                ThemeHelper.showInfoWindow(activity, activity.getString(R.string.SmsDiary), null);
            } else if (id == R.id.RelativeLayout_Setting_ActivateSmsStatistics) {
                ThemeHelper.showInfoWindow(activity, activity.getString(R.string.SmsStatistics), null);
            } else if (id == R.id.RelativeLayout_Setting_ActivatePrivateMode) {
                ThemeHelper.showInfoWindow(activity, activity.getString(R.string.PrivateMode), null);
            } else if (id == R.id.RelativeLayout_Setting_About) {
                // getPackageInfo can throw NameNotFoundException. The catch below prints it, and
                // no window appears.
                String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                // The body is the app name, a space, then versionName.
                ThemeHelper.showInfoWindow(activity, activity.getString(R.string.SettingAbout),
                        activity.getString(R.string.AppName) + " " + version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the target from the package prefix plus a simple class name. A renamed activity class
     * therefore fails only at run time, as an ActivityNotFoundException that onClick catches and
     * prints.
     */
    private void open(String screen) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.privoro.beardialer." + screen);
        // setFlags replaces any existing flags. Only NO_ANIMATION is set, so the screen opens
        // without a transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
