/*
 * Handles a pick in the conversation screen's link list. The popup is closed, and the row at
 * position in the screen's popupNumberItems is read for its Type, Url and Label. The action then
 * depends on Type.
 */
package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.common.ListItem;

import java.util.HashMap;

/**
 * A row of the link picker: "View" (type 0) opens the MMS viewer, a number (1) its contact popup,
 * any other link (2) is opened by the system.
 */
class SelectNumberItemClickListener implements AdapterView.OnItemClickListener {
    final BearDialerSmsDetailActivity activity;
    private final AlertDialog dialog;
    private final ListItem item;

    SelectNumberItemClickListener(BearDialerSmsDetailActivity activity, AlertDialog dialog, ListItem item) {
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            dialog.dismiss();
            // position must index popupNumberItems in the same order the list shows the rows.
            HashMap row = (HashMap) activity.popupNumberItems.get(position);
            int type = (Integer) row.get("Type");
            URLSpan span = (URLSpan) row.get("Url");
            if (type == 0) {
                Intent intent = item.getViewIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Only for message type 5 does the view intent also carry DisplayName and MmsId
                // for the viewer.
                if (item.getMessageType() == 5) {
                    intent.putExtra("DisplayName", BearDialerSmsDetailActivity.currentDisplayName);
                    intent.putExtra("MmsId", item.getId());
                }
                activity.startActivity(intent);
            } else if (type == 1) {
                activity.showContactPopup((String) row.get("Label"));
            } else if (span != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
