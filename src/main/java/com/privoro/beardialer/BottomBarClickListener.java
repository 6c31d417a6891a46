/*
 * Dispatches taps on the conversation screen's bottom icons by view id, either to the activity's
 * popups or to ThemeHelper's dial and SMS helpers. The target number comes from the activity's
 * smsItems rows, scanned from the end, with the static currentDisplayName as both label and
 * fallback. Any exception is printed and swallowed, so a failed tap leaves the screen as it was.
 */
package com.privoro.beardialer;

import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.helper.ThemeHelper;

import java.util.HashMap;

/**
 * The bottom-bar icons: type popup, menu popup, and call, IP call (a plain call: no IP prefix is
 * kept) or message to the conversation's number, the address of its newest message (else the name).
 */
class BottomBarClickListener implements View.OnClickListener {
    final BearDialerSmsDetailActivity activity;

    BottomBarClickListener(BearDialerSmsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            int id = view.getId();
            String name = BearDialerSmsDetailActivity.currentDisplayName;
            if (id == R.id.ImageView_SmsConversation_Bottom_Type) {
                activity.showActivityTypePopup(2);
            } else if (id == R.id.ImageView_SmsConversation_Bottom_Menu) {
                activity.showContextMenuPopup();
            } else if (id == R.id.ImageView_SmsConversation_Bottom_Call || id == R.id.ImageView_SmsConversation_Bottom_IPCall) {
                ThemeHelper.dial(activity, activity.serviceBridge, name, number(name), null, 0, true);
            } else if (id == R.id.ImageView_SmsConversation_Bottom_Message) {
                ThemeHelper.sendSms(activity, activity.serviceBridge, name, number(name),
                        AppSettings.smsDefaultText != null ? AppSettings.smsDefaultText : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String number(String name) {
        // Walks smsItems backwards, so the last row with a non-empty address wins; rows with
        // addresses "", "555", "777" give "777". Rows whose map has no BearSmsItem are skipped.
        for (int i = activity.smsItems.size() - 1; i >= 0; i--) {
            ListItem item = (ListItem) ((HashMap) activity.smsItems.get(i)).get("BearSmsItem");
            if (item != null && item.getAddress() != null && item.getAddress().length() > 0) {
                return item.getAddress();
            }
        }
        return name;
    }
}
