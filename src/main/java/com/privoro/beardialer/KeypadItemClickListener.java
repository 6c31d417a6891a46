/*
 * One listener is shared by every keypad settings row, and the rows are told apart by view id; an
 * unlisted id does nothing. Five rows toggle a setting through the activity. The two letter rows
 * open the popup with 1 or 2, which is the value LetterPopupItemClickListener uses to choose which
 * letter setting to change. Exceptions are printed and swallowed.
 */
package com.privoro.beardialer;

import android.view.View;

/** Taps on the dial-pad settings rows: the switches flip, the letter rows open their popups. */
class KeypadItemClickListener implements View.OnClickListener {
    final BearDialerSettingKeypad activity;

    KeypadItemClickListener(BearDialerSettingKeypad activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.RelativeLayout_Setting_ToneWhenPressingDialerPad) {
                activity.toggleToneWhenPressing();
            } else if (id == R.id.RelativeLayout_Setting_VibrateWhenPressingDialerPad) {
                activity.toggleVibrateWhenPressing();
            } else if (id == R.id.RelativeLayout_Setting_DisplayKeypad) {
                activity.toggleDisplayKeypad();
            } else if (id == R.id.RelativeLayout_Setting_KeypadFirstLetter) {
                activity.showLetterPopup(1);
            } else if (id == R.id.RelativeLayout_Setting_KeypadSecondLetter) {
                activity.showLetterPopup(2);
            } else if (id == R.id.RelativeLayout_Setting_T9ZhuYinFuHao) {
                activity.toggleT9ZhuYinFuHao();
            } else if (id == R.id.RelativeLayout_Setting_T9PinYin) {
                activity.toggleT9PinYin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
