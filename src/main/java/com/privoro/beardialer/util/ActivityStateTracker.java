package com.privoro.beardialer.util;

import java.util.HashSet;
import java.util.Set;

/**
 * The screens (by tag) whose data changed while they were hidden; a screen reloads once on resume
 * when its tag is marked and then clears it.
 */
public class ActivityStateTracker {
    private final HashSet<String> dirtyActivities = new HashSet<String>();

    public synchronized void markDirty(String tag) {
        dirtyActivities.add(tag);
    }

    public synchronized boolean hasChanged(String tag) {
        return dirtyActivities.contains(tag);
    }

    public synchronized void clearChanged(String tag) {
        dirtyActivities.remove(tag);
    }

    public synchronized Set<String> getDirtyActivities() {
        return new HashSet<String>(dirtyActivities);
    }
}
