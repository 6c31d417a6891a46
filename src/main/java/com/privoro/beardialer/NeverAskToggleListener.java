/*
 * Flips AppSettings.neverAskAgain on each click, saves the settings through the owner's activity,
 * and redraws the check icon to match. A true setting shows the grey unchecked box, and a false
 * one shows the checked box tinted with the colour passed in. The save runs before the icon
 * changes, so an exception while saving leaves the icon as it was.
 */
package com.privoro.beardialer;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.privoro.beardialer.c.AppSettings;

class NeverAskToggleListener implements View.OnClickListener {
    final NeverAskChoiceListener owner;
    private final ImageView checkIcon;
    private final int checkedColor;

    NeverAskToggleListener(NeverAskChoiceListener owner, ImageView checkIcon, int checkedColor) {
        this.owner = owner;
        this.checkIcon = checkIcon;
        this.checkedColor = checkedColor;
    }

    public void onClick(View view) {
        try {
            AppSettings.neverAskAgain = !AppSettings.neverAskAgain;
            AppSettings.save(this.owner.activity);
            if (AppSettings.neverAskAgain) {
                this.checkIcon.setImageResource(R.drawable.check_001_unchecked);
                this.checkIcon.setColorFilter(Color.GRAY);
                return;
            }
            this.checkIcon.setImageResource(R.drawable.check_001_checked);
            this.checkIcon.setColorFilter(this.checkedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
