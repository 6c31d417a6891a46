/*
 * Routes a tap in the conversation list by the row's HashMap. A row flagged IsShowAll reloads the
 * current name with limit -1, and any other row passes its BearSmsItem to showSmsItemPopup.
 */
package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.common.ListItem;

import java.util.HashMap;

/** A tapped message opens its link picker or MMS viewer; the "IsShowAll" row loads all messages. */
class SmsItemClickListener implements AdapterView.OnItemClickListener {
    final BearDialerSmsDetailActivity activity;

    SmsItemClickListener(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position indexes smsItems directly, so the list rows must match that list entry
            // for entry.
            HashMap row = (HashMap) activity.smsItems.get(position);
            // A row with no IsShowAll key gives null, which Boolean.TRUE.equals treats as false.
            if (Boolean.TRUE.equals(row.get("IsShowAll"))) {
                activity.refreshConversation(BearDialerSmsDetailActivity.currentDisplayName, -1, 0, -1);
            } else {
                activity.showSmsItemPopup((ListItem) row.get("BearSmsItem"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
