package com.privoro.beardialer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * A long press on the menu icon shows the menu wheel over the list: the menu entries as a column of
 * labels rising from the press point. Dragging up to an entry and releasing runs it
 * (CommDetailButtonTouchListener).
 */
class CommDetailButtonLongClickListener implements View.OnLongClickListener {
    final BearDialerCommDetailActivity activity;

    CommDetailButtonLongClickListener(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        try {
            if (v.getId() == R.id.ImageView_CommDetail_Bottom_Menu) {
                activity.buildMenuItems();
                if (!activity.menuLabels.isEmpty()) {
                    activity.menuWheelLayout.setVisibility(View.VISIBLE);
                    drawWheel(-1);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Height of one entry: entry i lies between i + 1 and i + 2 heights above the press point. */
    float rowHeight() {
        return activity.iconSize * 2;
    }

    /** Draws the entries, the selected one (none when negative) in the theme colour. */
    void drawWheel(int selected) {
        Canvas canvas = activity.surfaceHolder.lockCanvas();
        if (canvas == null) return;
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int[] at = new int[2];
            activity.menuWheelCanvas.getLocationOnScreen(at);
            float row = rowHeight();
            activity.paintStroke.setColor(Color.BLACK);
            activity.paintStroke.setTextSize(row * 0.4f);
            activity.paintStroke.setAntiAlias(true);
            for (int i = 0; i < activity.menuLabels.size(); i++) {
                float bottom = activity.touchStartY - at[1] - (i + 1) * row;
                activity.rectBounds.set(0, bottom - row + 2, canvas.getWidth(), bottom);
                activity.paintFill.setColor(i == selected
                        ? ThemeHelper.resolveColor(activity, R.attr.theme_color, Color.BLUE) : 0xE0FFFFFF);
                canvas.drawRect(activity.rectBounds, activity.paintFill);
                canvas.drawText((String) activity.menuLabels.get(i), row / 2, bottom - row * 0.35f, activity.paintStroke);
            }
        } finally {
            activity.surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
}
