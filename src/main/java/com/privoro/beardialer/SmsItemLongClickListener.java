/*
 * Forwards a long-press on the conversation list to showLongPressSmsPopup with the row position.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

/** A long-pressed message opens the long-press popup. */
class SmsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BearDialerSmsDetailActivity activity;

    SmsItemLongClickListener(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.showLongPressSmsPopup(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true consumes the long-press even when the popup failed, so no item click
        // follows it.
        return true;
    }
}
