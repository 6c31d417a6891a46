/*
 * Turns a vertical drag from the conversation screen's Menu icon into a menu pick drawn on a
 * SurfaceHolder. ACTION_DOWN records the raw touch point in the activity's wheelCenterX and
 * wheelCenterY, and each later event measures how far the finger has risen above it. The row
 * height, 1.5 icon sizes, maps that rise to a row index. Whether menuWheelLayout is visible
 * decides if events are consumed, and selected carries the pick from move to release.
 */
package com.privoro.beardialer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * The menu wheel: dragging up from the Menu icon shows the menu entries in rows above the finger,
 * entry 0 nearest; the row under the finger is highlighted, and letting go on it runs it
 * (handleContextMenuAction). Letting go back at the icon runs nothing. Taps are left to the click
 * listener (false is returned until the wheel shows).
 */
class BottomBarTouchListener implements View.OnTouchListener {
    final BearDialerSmsDetailActivity activity;
    /**
     * Row under the finger during the current drag, or -1 when it lies below the first row or
     * above the last.
     */
    private int selected = -1;

    BottomBarTouchListener(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        try {
            if (view.getId() != R.id.ImageView_SmsConversation_Bottom_Menu) {
                return false;
            }
            // Read before anything below changes visibility, so the MOVE that first shows the
            // wheel still takes the build branch, and UP only acts if the wheel was already
            // showing.
            boolean shown = activity.menuWheelLayout.getVisibility() == View.VISIBLE;
            float rowHeight = activity.iconSizePx * 1.5f;
            float distance = activity.wheelCenterY - event.getRawY();
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.wheelCenterX = event.getRawX();
                activity.wheelCenterY = event.getRawY();
                // Returning false keeps the view's own press and click handling working for a
                // plain tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!shown) {
                    // The wheel opens only after the finger rises half a row; with a 40 px icon,
                    // rowHeight is 60 and the threshold is 30 px.
                    if (distance < rowHeight / 2) {
                        return false;
                    }
                    activity.buildContextMenuItems();
                    activity.wheelCount = activity.contextMenuLabels.size();
                    // With no entries nothing is shown and the gesture stays with the click
                    // listener.
                    if (activity.wheelCount == 0) {
                        return false;
                    }
                    // Clears the icon's pressed look once the drag belongs to the wheel.
                    view.setPressed(false);
                    activity.menuWheelLayout.setVisibility(View.VISIBLE);
                }
                // Row i is centred (i + 1) rows above the start point, so subtracting half a row
                // snaps to the nearest centre; with rowHeight 60, a rise of 100 gives floor(1.17)
                // = 1 and a rise of 80 gives floor(0.83) = 0.
                int index = (int) Math.floor(distance / rowHeight - 0.5f);
                selected = index >= 0 && index < activity.wheelCount ? index : -1;
                draw(rowHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!shown) {
                    return false;
                }
                activity.menuWheelLayout.setVisibility(View.GONE);
                // CANCEL hides the wheel without running an entry.
                if (selected >= 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    activity.handleContextMenuAction(selected);
                }
                selected = -1;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while the wheel shows.
                return shown;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Rows of icon and label above the touch-down point, on the cleared translucent surface. */
    private void draw(float rowHeight) {
        SurfaceHolder holder = activity.surfaceHolder;
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            int[] location = new int[2];
            activity.menuWheelSurface.getLocationOnScreen(location);
            float size = activity.iconSizePx;
            int themeColor = ThemeHelper.resolveColor(activity, R.attr.theme_color, Color.BLUE);
            activity.labelPaint.setAntiAlias(true);
            activity.labelPaint.setTextSize(size * 0.6f);
            for (int i = 0; i < activity.wheelCount; i++) {
                // Moves the screen-space start point into surface coordinates by subtracting the
                // surface's on-screen top, then steps one row up per entry.
                float y = activity.wheelCenterY - location[1] - (i + 1) * rowHeight;
                activity.labelRect.set(0, y - rowHeight / 2, canvas.getWidth(), y + rowHeight / 2);
                // Unselected rows get a near-opaque white band.
                activity.iconPaint.setColor(i == selected ? themeColor : 0xF0FFFFFF);
                canvas.drawRect(activity.labelRect, activity.iconPaint);
                activity.iconRect.set(size / 2, y - size / 2, size * 1.5f, y + size / 2);
                // contextMenuIcons and contextMenuLabels are read by the same index, so both must
                // hold at least wheelCount entries.
                Drawable icon = activity.getResources().getDrawable((Integer) activity.contextMenuIcons.get(i), null);
                icon.setBounds((int) activity.iconRect.left, (int) activity.iconRect.top, (int) activity.iconRect.right,
                        (int) activity.iconRect.bottom);
                icon.draw(canvas);
                activity.labelPaint.setColor(i == selected ? Color.WHITE : Color.BLACK);
                canvas.drawText((String) activity.contextMenuLabels.get(i), size * 2, y + size * 0.2f, activity.labelPaint);
            }
        } finally {
            // In finally so the canvas is posted and released even if drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
