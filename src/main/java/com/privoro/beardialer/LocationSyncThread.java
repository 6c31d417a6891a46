package com.privoro.beardialer;

import android.content.Intent;

/**
 * Started when the location screen is left with the IP-prefix setting changed: asks the service
 * (reload_contact) to reload its location data and stores under the new setting.
 */
class LocationSyncThread extends Thread {
    final BearDialerSettingLocation activity;
    private final boolean changed;

    LocationSyncThread(BearDialerSettingLocation activity, boolean changed) {
        this.activity = activity;
        this.changed = changed;
    }

    public void run() {
        try {
            if (changed) {
                Intent intent = new Intent("com.privoro.beardialer.broadcast.action.reload_contact");
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
