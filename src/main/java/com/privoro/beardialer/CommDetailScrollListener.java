/*
 * Stores the list's scroll state and visible window in the detail activity's fields and drives a
 * floating date hint from them. onScrollStateChanged records the state first, so that the repeated
 * onScroll calls during movement know whether to update the hint. Returning to idle hides the
 * hint. An exception in either callback is printed and swallowed, leaving the hint as it was.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AbsListView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.CommDetailItem;
import com.privoro.beardialer.helper.ThemeHelper;

import java.util.Date;
import java.util.HashMap;

/** While the list scrolls, the header's hint shows the date of the first row in sight. */
class CommDetailScrollListener implements AbsListView.OnScrollListener {
    final BearDialerCommDetailActivity activity;

    CommDetailScrollListener(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            activity.scrollState = scrollState;
            if (scrollState == SCROLL_STATE_IDLE) activity.scrollHintView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            activity.visibleFirst = firstVisibleItem;
            activity.visibleCount = visibleItemCount;
            // The size check keeps get() in range when the reported first position runs past the
            // loaded rows. While idle, the hint is left as onScrollStateChanged set it.
            if (activity.scrollState != SCROLL_STATE_IDLE && firstVisibleItem < activity.listItems.size()) {
                CommDetailItem item = (CommDetailItem) ((HashMap) activity.listItems.get(firstVisibleItem)).get("CommDetailItem");
                activity.scrollHintView.setText(ThemeHelper.getDateFormat(0, AppSettings.dateStyle, 0, 0).format(new Date(item.getDate())));
                activity.scrollHintView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
