package com.privoro.beardialer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.privoro.beardialer.helper.ThemeHelper;

/**
 * Touches on the bottom icons. A press records where the finger went down; while the menu wheel is
 * shown, dragging picks the entry lying in the drag's direction (entries go clockwise from the
 * top) and redraws the wheel with it highlighted, and lifting the finger runs that entry and hides
 * the wheel. Without the wheel, touches pass on, so clicks and long presses still fire.
 */
class BottomButtonTouchListener implements View.OnTouchListener {

	final BearDialerCallLogDetailActivity activity;

	private int selected = -1;

	BottomButtonTouchListener(BearDialerCallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				activity.dragStartX = (int) event.getRawX();
				activity.dragStartY = (int) event.getRawY();
			}
			if (activity.menuWheelLayout.getVisibility() != View.VISIBLE) {
				return false;
			}
			selected = pick(event.getRawX() - activity.dragStartX, event.getRawY() - activity.dragStartY);
			if (action == MotionEvent.ACTION_MOVE) {
				draw();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				activity.menuWheelLayout.setVisibility(View.GONE);
				v.setPressed(false);
				if (action == MotionEvent.ACTION_UP && selected >= 0) {
					activity.handleMenuItemClick(selected);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** The entry in the direction of the drag, or -1 while the finger is still near its start. */
	private int pick(float dx, float dy) {
		int count = activity.menuTitles.size();
		if (count == 0 || Math.hypot(dx, dy) < activity.iconSizePx) {
			return -1;
		}
		double step = 2 * Math.PI / count;
		int index = (int) Math.floor((Math.atan2(dy, dx) + Math.PI / 2 + step / 2) / step);
		return ((index % count) + count) % count;
	}

	/** The entries on a ring around the surface's centre: a disc, the icon, the title below. */
	private void draw() {
		Canvas canvas = activity.surfaceHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			int count = activity.menuTitles.size();
			float size = activity.iconSizePx;
			activity.menuCenterX = canvas.getWidth() / 2f;
			activity.menuCenterY = canvas.getHeight() / 2f;
			float radius = Math.min(activity.menuCenterX, activity.menuCenterY) * 0.6f;
			int themeColor = ThemeHelper.resolveColor(activity, R.attr.theme_color, Color.BLUE);
			activity.strokePaint.setColor(Color.BLACK);
			activity.strokePaint.setTextAlign(Paint.Align.CENTER);
			activity.strokePaint.setTextSize(size / 2);
			for (int i = 0; i < count; i++) {
				double angle = -Math.PI / 2 + i * 2 * Math.PI / count;
				float x = activity.menuCenterX + (float) (radius * Math.cos(angle));
				float y = activity.menuCenterY + (float) (radius * Math.sin(angle));
				activity.fillPaint.setColor(i == selected ? themeColor : Color.WHITE);
				canvas.drawCircle(x, y, size, activity.fillPaint);
				Drawable icon = activity.getResources().getDrawable(activity.menuIcons.get(i));
				icon.setBounds((int) (x - size / 2), (int) (y - size / 2), (int) (x + size / 2), (int) (y + size / 2));
				icon.draw(canvas);
				canvas.drawText(activity.menuTitles.get(i), x, y + size * 1.5f, activity.strokePaint);
			}
		} finally {
			activity.surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
}
