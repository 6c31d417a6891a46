package com.privoro.beardialer;

import android.view.KeyEvent;
import android.view.View;

/** A dial-pad key (its tag is its character): feedback, the character typed, the call log filtered by all keys typed. */
class DialpadKeyListener implements View.OnClickListener {
    /** Index of a key's character = its dialKey code and DTMF tone. */
    static final String KEYS = "0123456789*#";
    final BearDialerActivity activity;

    DialpadKeyListener(BearDialerActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            String key = (String) view.getTag();
            int index = KEYS.indexOf(key);
            activity.dialKey(index);
            BearDialerActivity.searchText = BearDialerActivity.searchText + key;
            activity.sendKeyEvent(index < 10 ? KeyEvent.KEYCODE_0 + index : (index == 10 ? KeyEvent.KEYCODE_STAR : KeyEvent.KEYCODE_POUND));
            activity.refreshCallLog(BearDialerActivity.searchText, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
