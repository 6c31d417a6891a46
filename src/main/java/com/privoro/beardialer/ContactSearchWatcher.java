/*
 * Only afterTextChanged acts: it passes the whole current text to showContacts on every edit, so
 * each keystroke triggers a full reload. The other two callbacks stay empty because the interface
 * requires them. Exceptions are printed and swallowed.
 */
package com.privoro.beardialer;

import android.text.Editable;
import android.text.TextWatcher;

/** The contacts' search box: each change reloads the contacts filtered by its text. */
class ContactSearchWatcher implements TextWatcher {
    final BearDialerActivity activity;

    ContactSearchWatcher(BearDialerActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable text) {
        try {
            activity.showContacts(text.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
