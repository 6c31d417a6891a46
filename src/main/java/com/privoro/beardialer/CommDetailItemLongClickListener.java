package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

/** Long press on a row of the list: the popup of the call or of the message. */
class CommDetailItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BearDialerCommDetailActivity activity;

    CommDetailItemLongClickListener(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.onListItemLongClick(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
