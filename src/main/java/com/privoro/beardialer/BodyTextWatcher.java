/*
 * Recomputes the send screen's counter after every edit by calling updateCounter on the owning
 * activity; the before and during callbacks stay empty, so only the settled text is counted.
 */
package com.privoro.beardialer;

import android.text.Editable;
import android.text.TextWatcher;

/** Updates the characters/parts counter as the body changes. */
class BodyTextWatcher implements TextWatcher {
    final BearDialerSendSmsActivity activity;

    BodyTextWatcher(BearDialerSendSmsActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        activity.updateCounter();
    }
}
