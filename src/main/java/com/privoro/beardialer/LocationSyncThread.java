package com.privoro.beardialer;

import android.content.Intent;

/**
 * Started when the location screen is left with the IP-prefix setting changed: asks the service
 * (reload_contact) to reload its location data and stores under the new setting.
 */
class LocationSyncThread extends Thread {
    final BearDialerSettingLocation activity;

    /** changed is always true: the screen starts this thread only after a change. */
    LocationSyncThread(BearDialerSettingLocation activity, boolean changed) {
        this.activity = activity;
    }

    public void run() {
        try {
            Intent intent = new Intent("com.privoro.beardialer.broadcast.action.reload_contact");
            intent.setPackage(activity.getPackageName());
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
