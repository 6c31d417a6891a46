/*
 * Runs as a thread started by the conversation screen and posts its result to menuWheelHandler as
 * a ROWS message. It takes the call-log store from the screen's service binder and keeps a window
 * of the name's messages set by limit. Each date is formatted with the app's date and time styles.
 * The full count is recorded in the static messageTotal, and arg1 of the message tells the handler
 * whether to scroll.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.util.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Builds the conversation's rows off the UI thread: the name's newest limit messages (-1 = all),
 * oldest first, preceded by an "IsShowAll" row when older ones were left out; the handler shows
 * them. Scrolls to the newest only for (searchFlag, deletedState) = (0, -1).
 */
class RefreshConversationTask extends Thread {
    final BearDialerSmsDetailActivity activity;
    private final String displayName;
    private final int limit;
    private final int searchFlag;
    private final int deletedState;

    RefreshConversationTask(BearDialerSmsDetailActivity activity, String displayName, int limit, int searchFlag,
            int deletedState) {
        this.activity = activity;
        this.displayName = displayName;
        this.limit = limit;
        this.searchFlag = searchFlag;
        this.deletedState = deletedState;
    }

    public void run() {
        try {
            BearDialerServiceBinder binder = activity.serviceBridge;
            CallLogStore store = binder != null ? binder.getCallLogStore() : null;
            if (store == null) {
                // Without a bound service or a store, no message is posted, so the screen keeps
                // its current rows.
                return;
            }
            ArrayList<ListItem> messages = store.getMessages(displayName);
            int total = messages.size();
            // first is the index of the oldest message kept. For example, total 35 with limit 20
            // gives first 15, keeping indexes 15 to 34. A limit of -1, or a total no larger than
            // the limit, gives 0.
            int first = limit >= 0 && total > limit ? total - limit : 0;
            DateFormat format = ThemeHelper.getDateFormat(0, AppSettings.dateStyle, AppSettings.timeStyle, 0);
            ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
            // The marker row has no item and no date, and it comes first only when some messages
            // were cut.
            if (first > 0) {
                rows.add(row(true, null, null));
            }
            for (int i = first; i < total; i++) {
                ListItem item = messages.get(i);
                rows.add(row(false, item, format.format(new Date(item.getDate()))));
            }
            // This static field is written on the worker thread before the post, so the handler
            // finds the new total together with the rows.
            BearDialerSmsDetailActivity.messageTotal = total;
            Logger.log("BearDialerSmsConversationActivity", displayName + ": " + rows.size() + " of " + total + " rows");
            activity.menuWheelHandler.obtainMessage(MenuWheelHandler.ROWS,
                    searchFlag == 0 && deletedState == -1 ? 1 : 0, 0, rows).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every row carries all three keys, with null where a key does not apply.
     */
    private static HashMap<String, Object> row(boolean showAll, ListItem item, String date) {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("IsShowAll", Boolean.valueOf(showAll));
        row.put("BearSmsItem", item);
        row.put("DateStr", date);
        return row;
    }
}
