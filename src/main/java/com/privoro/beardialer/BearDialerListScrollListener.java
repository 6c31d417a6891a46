/*
 * Keeps BearDialerActivity's letter bar and floating letter overlay in step with the contact list
 * as it scrolls. onScroll reads the "TitleLetter" of the first visible row and passes it to
 * AppInitializer.updateCurrentLetters. It then redraws the bar or relabels the overlay.
 * onScrollStateChanged decides whether the overlay is shown at all. Both methods read the
 * activity's fields directly and print any exception, so a missing view only skips that update.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.privoro.beardialer.f.AppInitializer;

import java.util.HashMap;

class BearDialerListScrollListener implements OnScrollListener {

	final BearDialerActivity activity;

	BearDialerListScrollListener(BearDialerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		try {

			// The size check keeps firstVisibleItem a valid index, so a null or empty list changes
			// nothing.
			if (this.activity.contactItems != null && this.activity.contactItems.size() > firstVisibleItem) {

				HashMap<String, Object> row = this.activity.contactItems.get(firstVisibleItem);

				if (row != null) {

					String titleLetter = (String) row.get("TitleLetter");
					// The old array reference is kept for the comparison below; arrays compare by
					// identity, so any newly assigned array counts as a change.
					String[] lastLetters = AppInitializer.currentLetters;
					AppInitializer.updateCurrentLetters(titleLetter);

					// redraw the letter bar only when the current letters were replaced
					if (AppInitializer.currentLetters != null && !AppInitializer.currentLetters.equals(lastLetters)) {

						this.activity.letterBarView.postInvalidate();

					}

					// The overlay is relabelled only while it is visible and the letter bar is not
					// being touched; letterBarTouched is static state shared with the activity.
					if ((!BearDialerActivity.letterBarTouched) && this.activity.letterOverlay.getVisibility() == View.VISIBLE) {

						// A row without a "TitleLetter" entry blanks the overlay instead of
						// failing on toUpperCase.
						if (titleLetter != null) {

							this.activity.letterOverlay.setText(titleLetter.toUpperCase());

						} else {

							this.activity.letterOverlay.setText("");

						}

					}

				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Only a fling shows the overlay, and idle and touch scroll both hide it. The visibility
		// checks skip calls that would change nothing.
		switch (scrollState) {
			case SCROLL_STATE_IDLE:
				try {

					if (this.activity.letterOverlay.getVisibility() != View.GONE) {

						this.activity.letterOverlay.setVisibility(View.GONE);

					}

				} catch (Exception e) {

					e.printStackTrace();

				}
				break;

			case SCROLL_STATE_TOUCH_SCROLL:
				try {

					if (this.activity.letterOverlay.getVisibility() != View.GONE) {

						this.activity.letterOverlay.setVisibility(View.GONE);

					}

				} catch (Exception e) {

					e.printStackTrace();

				}
				break;

			case SCROLL_STATE_FLING:
				try {

					if (this.activity.letterOverlay.getVisibility() != View.VISIBLE) {

						this.activity.letterOverlay.setVisibility(View.VISIBLE);

					}

				} catch (Exception e) {

					e.printStackTrace();

				}
				break;
		}

	}

}
