package com.privoro.beardialer.util;

import android.util.Log;

/** Debug logging for every part of the app. */
public class Logger {
    public static void log(String tag, String text) {
        Log.d(tag, text == null ? "null" : text);
    }
}
