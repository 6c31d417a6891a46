package com.privoro.beardialer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Notes where a press on a bottom icon starts; while the menu wheel shows, a drag redraws it with
 * the entry under the finger and the release runs that entry and hides the wheel. Other touches
 * go on to the icon's click and long click.
 */
class CommDetailButtonTouchListener implements View.OnTouchListener {
    final BearDialerCommDetailActivity activity;

    CommDetailButtonTouchListener(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        try {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                activity.touchStartY = event.getRawY();
            } else if (activity.menuWheelLayout.getVisibility() == View.VISIBLE) {
                int item = (int) ((activity.touchStartY - event.getRawY()) / activity.longClickListener.rowHeight()) - 1;
                if (item >= activity.menuLabels.size()) item = -1;
                if (action == MotionEvent.ACTION_MOVE) {
                    activity.longClickListener.drawWheel(item);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    activity.menuWheelLayout.setVisibility(View.GONE);
                    v.setPressed(false);
                    if (action == MotionEvent.ACTION_UP && item >= 0) activity.onMenuItemSelected(item);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
