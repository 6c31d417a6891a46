package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

/** Tap on a row of the list: dials a call, or opens the links or viewer of a message. */
class CommDetailListItemClickListener implements AdapterView.OnItemClickListener {
    final BearDialerCommDetailActivity activity;

    CommDetailListItemClickListener(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            activity.onListItemClick(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
