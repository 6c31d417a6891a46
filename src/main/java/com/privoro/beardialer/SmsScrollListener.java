/*
 * Drives the conversation screen's scrollHintView. onScrollStateChanged shows it only in
 * SCROLL_STATE_FLING and sets it GONE in every other state. onScroll sets its text to the DateStr
 * of the row at firstVisibleItem.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AbsListView;

import java.util.HashMap;

/** During a fling the header's scroll hint shows the date of the first visible message. */
class SmsScrollListener implements AbsListView.OnScrollListener {
    final BearDialerSmsDetailActivity activity;

    SmsScrollListener(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Positions at or past the end of smsItems are skipped, and a row with no DateStr
            // leaves the hint's previous text in place.
            if (firstVisibleItem < activity.smsItems.size()) {
                Object date = ((HashMap) activity.smsItems.get(firstVisibleItem)).get("DateStr");
                if (date != null) {
                    activity.scrollHintView.setText((String) date);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            activity.scrollHintView.setVisibility(scrollState == SCROLL_STATE_FLING ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
