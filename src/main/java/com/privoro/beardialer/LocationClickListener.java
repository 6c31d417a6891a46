/*
 * One listener serves the four location settings rows and picks the activity's toggle method by
 * the clicked view's id. Any other id is ignored, and exceptions are printed and swallowed.
 */
package com.privoro.beardialer;

import android.view.View;

/** Taps on the location settings rows flip their switches. */
class LocationClickListener implements View.OnClickListener {
    final BearDialerSettingLocation activity;

    LocationClickListener(BearDialerSettingLocation activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.RelativeLayout_Setting_ShowCallLocation) {
                activity.toggleShowCallLocation();
            } else if (id == R.id.RelativeLayout_Setting_CenterHorizontal) {
                activity.toggleCenterHorizontal();
            } else if (id == R.id.RelativeLayout_Setting_DisplayLocationOnList) {
                activity.toggleDisplayLocationOnList();
            } else if (id == R.id.RelativeLayout_Setting_IsIdentifyIpPrefix) {
                activity.toggleIdentifyIpPrefix();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
