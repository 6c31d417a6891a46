package com.privoro.beardialer.common;

import android.app.ActivityManager;
import android.content.Context;

import java.security.MessageDigest;

/** Service and text helpers shared by the screens and the service. */
public class ServiceUtils {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** MD5 of the device id as hex; null for a null id. */
    public static String hashDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Seconds as m:ss, or h:mm:ss from one hour on (65 gives "1:05"). */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%d:%02d", m, s);
    }

    /** The number of characters typed. */
    public static int getCharCount(String text) {
        return text.length();
    }
}
