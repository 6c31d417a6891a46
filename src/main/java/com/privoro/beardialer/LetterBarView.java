/*
 * Draws, and handles touches over, AppInitializer.currentLetters, reading the array afresh on each
 * draw and each touch. Each letter gets an equal slice of the view's height. Any action other than
 * up or cancel sets the activity's letterBarTouched flag and scrolls to the touched letter. Up or
 * cancel clears the flag and hides the overlay. When the array is null, nothing is drawn and only
 * up or cancel has an effect. Every touch is consumed.
 */
package com.privoro.beardialer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privoro.beardialer.f.AppInitializer;

/**
 * The contacts' letter bar: AppInitializer.currentLetters top to bottom. While a finger is on it,
 * the touched letter shows in the overlay and the list jumps to the first contact under it.
 */
class LetterBarView extends View {
    final BearDialerActivity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (BearDialerActivity) context;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String[] letters = AppInitializer.currentLetters;
        if (letters == null) {
            return;
        }
        float step = getHeight() / (float) letters.length;
        // The text size is 80% of a slice, capped at 60% of the bar's width. For example, a 520 px
        // bar with 26 letters gives 20 px slices and 16 px text, unless the bar is narrower than
        // about 27 px.
        paint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < letters.length; i++) {
            // Placing the baseline at 0.8 of each slice keeps letter i inside band i.
            canvas.drawText(letters[i], getWidth() / 2f, step * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            String[] letters = AppInitializer.currentLetters;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                BearDialerActivity.letterBarTouched = false;
                activity.letterOverlay.setVisibility(View.GONE);
            } else if (letters != null) {
                BearDialerActivity.letterBarTouched = true;
                // Maps y to a slice: y = 210 on a 520 px bar with 26 letters gives 210*26/520 =
                // 10.5, truncated to 10, the eleventh letter. The clamp keeps touches above or
                // below the bar on the first or last letter.
                int index = (int) (event.getY() * letters.length / getHeight());
                activity.scrollToLetter(letters[Math.max(0, Math.min(letters.length - 1, index))]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
