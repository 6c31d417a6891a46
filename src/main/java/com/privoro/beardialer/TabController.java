package com.privoro.beardialer;

import android.view.View;

/** Shows one page of the main screen at a time: 0 the call log, 1 the contacts. */
class TabController {
    private final View[] pages;
    private int currentTab;

    TabController(View... pages) {
        this.pages = pages;
    }

    /** Hides every page; select shows one again. */
    void reset() {
        for (View page : pages) {
            page.setVisibility(View.GONE);
        }
    }

    /** Shows the page tab; the flags (animation, notification) are not used. */
    void select(int tab, boolean animate, boolean notify) {
        currentTab = tab;
        pages[tab].setVisibility(View.VISIBLE);
    }

    int getCurrentTab() {
        return currentTab;
    }
}
