package com.privoro.beardialer.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The pages a screen has shown, as a stack of page indexes; the last is the current page, and
 * stepping back pops it. The two flags of showPage (the caller's animation choices) are not used.
 */
public class SettingsPager {
    private final ArrayList<Integer> pages = new ArrayList<Integer>();

    public SettingsPager(Activity activity) {
    }

    /** The current page. */
    public int getCurrentIndex() {
        return pages.get(pages.size() - 1);
    }

    public int getPageCount() {
        return pages.size();
    }

    public void showPage(int index, boolean animate, boolean keepHistory) {
        pages.add(index);
    }

    public void showPreviousPage() {
        pages.remove(pages.size() - 1);
    }

    public void clearPages() {
        pages.clear();
    }

    /** Makes index the current page of the cleared history. */
    public void setCurrentIndex(int index) {
        pages.add(index);
    }
}
