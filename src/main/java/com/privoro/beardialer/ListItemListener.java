package com.privoro.beardialer;

import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.common.CallLogEntry;

import java.util.HashMap;

/**
 * Rows of the main screen's two lists: a tap opens the name's detail screen; a long press asks to
 * delete a call-log row's messages, or opens a contact's popup.
 */
class ListItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final BearDialerActivity activity;

    ListItemListener(BearDialerActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            HashMap<?, ?> row = (HashMap<?, ?>) parent.getItemAtPosition(position);
            CallLogEntry entry = (CallLogEntry) row.get("Entry");
            activity.openDetail(entry != null ? entry.getName() : (String) row.get("DisplayName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            HashMap<String, Object> row = (HashMap<String, Object>) parent.getItemAtPosition(position);
            if (parent == activity.callLogList) {
                activity.confirmDeleteMessages((CallLogEntry) row.get("Entry"));
            } else {
                activity.showContactMenu(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
