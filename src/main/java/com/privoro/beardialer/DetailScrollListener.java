/*
 * Keeps its own scrolling flag rather than the activity's state and shows or hides the header hint
 * on every callback. A state change calls onScroll itself with the current first position, so the
 * hint hides as soon as scrolling stops and appears as soon as it starts. Each row must carry a
 * preformatted "DateStr" string.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AbsListView;

/** While the list scrolls, the header hint shows the date of the first visible row. */
class DetailScrollListener implements AbsListView.OnScrollListener {

	final BearDialerCallLogDetailActivity activity;

	private boolean scrolling = false;

	DetailScrollListener(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = scrollState != SCROLL_STATE_IDLE;
		// The two counts are passed as 0 because onScroll reads only the first position.
		onScroll(view, view.getFirstVisiblePosition(), 0, 0);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try {
			if (scrolling && firstVisibleItem < activity.detailItems.size()) {
				activity.headerScrollHint.setText((String) activity.detailItems.get(firstVisibleItem).get("DateStr"));
				activity.headerScrollHint.setVisibility(View.VISIBLE);
			} else {
				activity.headerScrollHint.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
