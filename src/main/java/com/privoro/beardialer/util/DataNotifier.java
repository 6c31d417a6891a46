package com.privoro.beardialer.util;

import android.content.Context;

import java.util.HashMap;

/**
 * Pending-change flags per broadcast action: an observer sets the flag, and the delayed reload
 * runs only if it can take the flag back, so several changes within the delay cause one reload.
 */
public class DataNotifier {
    private final HashMap<String, Boolean> pending = new HashMap<String, Boolean>();

    public DataNotifier(Context context) {
    }

    public synchronized void notifyChanged(String action, boolean value) {
        pending.put(action, value);
    }

    public synchronized boolean notifyChanged(String action, boolean expect, boolean update) {
        Boolean current = pending.get(action);
        if ((current != null && current) != expect) {
            return false;
        }
        pending.put(action, update);
        return true;
    }
}
