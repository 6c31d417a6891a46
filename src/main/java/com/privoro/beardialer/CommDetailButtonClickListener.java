package com.privoro.beardialer;

import android.view.View;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.CommDetailItem;
import com.privoro.beardialer.helper.ThemeHelper;

import java.util.HashMap;

/**
 * The bottom icons: the type popup (this screen is view 3), the context menu, and call, IP call (a
 * plain call: no IP prefix is kept) or message to the number of the newest row.
 */
class CommDetailButtonClickListener implements View.OnClickListener {
    final BearDialerCommDetailActivity activity;

    CommDetailButtonClickListener(BearDialerCommDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            int id = v.getId();
            String name = BearDialerCommDetailActivity.displayName;
            if (id == R.id.ImageView_CommDetail_Bottom_Type) {
                activity.showActivityTypePopup(3);
            } else if (id == R.id.ImageView_CommDetail_Bottom_Menu) {
                activity.showCallLogMenu();
            } else if (id == R.id.ImageView_CommDetail_Bottom_Call || id == R.id.ImageView_CommDetail_Bottom_IPCall) {
                // no IP prefix exists in the project, so an IP call is a plain call
                ThemeHelper.dial(activity, activity.serviceBinder, name, number(), "", 1, false);
            } else if (id == R.id.ImageView_CommDetail_Bottom_Message) {
                ThemeHelper.sendSms(activity, activity.serviceBinder, name, number(), AppSettings.smsDefaultText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The number of the newest row that has one, else the shown name (a name without contact is its number). */
    private String number() {
        for (int i = activity.listItems.size() - 1; i >= 0; i--) {
            CommDetailItem item = (CommDetailItem) ((HashMap) activity.listItems.get(i)).get("CommDetailItem");
            String number = item.getItemType() == 1 ? item.getCallLogEntry().getAddress() : item.getMessage().getAddress();
            if (number != null && number.length() > 0) return number;
        }
        return BearDialerCommDetailActivity.displayName;
    }
}
