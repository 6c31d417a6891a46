/*
 * Maps a tap on one of the security rows to its title string and shows that title in ThemeHelper's
 * info window. Nothing is changed or stored.
 */
package com.privoro.beardialer;

import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/** The four security rows are locked pro features: a tap only shows the feature's information. */
class SecurityClickListener implements View.OnClickListener {
    final BearDialerSettingSecurity activity;

    SecurityClickListener(BearDialerSettingSecurity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            int id = view.getId();
            // title stays 0 when the id matches no row. getString(0) then throws
            // Resources.NotFoundException, the catch prints it, and no window opens.
            int title = 0;
            if (id == R.id.RelativeLayout_SettingSecurity_ActivateLogin) {
                title = R.string.LoginWhenLaunch;
            } else if (id == R.id.RelativeLayout_SettingSecurity_SetPassword) {
                title = R.string.SetLoginPassword;
            } else if (id == R.id.RelativeLayout_SettingSecurity_LogoutWhenScreenOff) {
                title = R.string.LogoutWhenScreenOff;
            } else if (id == R.id.RelativeLayout_SettingSecurity_LogoutWhenAppExit) {
                title = R.string.LogoutWhenAppExit;
            }
            // The body is null, as for the pro rows on the main settings screen.
            ThemeHelper.showInfoWindow(activity, activity.getString(title), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
