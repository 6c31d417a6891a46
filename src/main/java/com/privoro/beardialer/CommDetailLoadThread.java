/*
 * Runs off the UI thread to merge one name's call entries from CallDiaryStore and its messages
 * from CallLogStore into CommDetailItem rows sorted by date. The finished rows stay in this
 * thread's rows list, and the thread itself goes to the activity's dataLoader as a LOADED message,
 * so the handler reads rows and loadMask from the message object.
 */
package com.privoro.beardialer;

import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.common.CommDetailItem;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.f.CallDiaryStore;
import com.privoro.beardialer.f.CallLogStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Collects the calls and messages of one name, oldest first, and hands the rows to the screen's
 * DataLoader. messageLimit limits the messages to the newest ones (-1 = all). A load that is no
 * longer the newest (BearDialerCommDetailActivity.threadId) stops.
 */
class CommDetailLoadThread extends Thread {
    final BearDialerCommDetailActivity activity;
    private final String displayName;
    private final int messageLimit;
    final int loadMask;
    final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

    CommDetailLoadThread(BearDialerCommDetailActivity activity, String displayName, int messageLimit,
            int activityThreshold, int loadMask) {
        this.activity = activity;
        this.displayName = displayName;
        this.messageLimit = messageLimit;
        this.loadMask = loadMask;
    }

    public void run() {
        try {
            BearDialerServiceBinder binder = activity.serviceBinder;
            // Stops early when a newer load has replaced threadId, when no binder is set, or when
            // BearDialerService.loading is false; no message is sent then, so the screen keeps its
            // previous rows.
            if (BearDialerCommDetailActivity.threadId != getId() || binder == null || !BearDialerService.loading) return;
            ArrayList<CommDetailItem> items = new ArrayList<CommDetailItem>();
            CallDiaryStore calls = binder.getCallDiaryStore();
            if (calls != null) {
                // indexMap gives the name's position in getGroups; a name without calls adds no
                // call rows.
                Integer pos = calls.getIndexMap().get(displayName);
                if (pos != null) {
                    for (CallLogEntry entry : calls.getGroups().get(pos).getEntries()) items.add(new CommDetailItem(entry));
                }
            }
            CallLogStore messages = binder.getCallLogStore();
            if (messages != null) {
                ArrayList<ListItem> list = messages.getMessages(displayName);
                // the number of messages the name has, which the type popup compares with the limit
                BearDialerCommDetailActivity.messageCount = list.size();
                // Keeps the last messageLimit messages of the list; 10 messages with a limit of 3
                // give first = 7, rows 7 to 9, while a limit above the count gives first = 0.
                int first = messageLimit < 0 ? 0 : Math.max(0, list.size() - messageLimit);
                for (int i = first; i < list.size(); i++) items.add(new CommDetailItem(list.get(i)));
            }
            Collections.sort(items, new Comparator<CommDetailItem>() {
                public int compare(CommDetailItem a, CommDetailItem b) {
                    // Long.compare avoids the overflow that subtracting dates could give; equal
                    // dates keep their merge order, calls before messages, since Collections.sort
                    // is stable.
                    return Long.compare(a.getDate(), b.getDate());
                }
            });
            for (CommDetailItem item : items) {
                HashMap<String, Object> row = new HashMap<String, Object>();
                row.put("CommDetailItem", item);
                rows.add(row);
            }
            // Sent only after rows is complete, so the handler on the UI thread sees the finished
            // list.
            activity.dataLoader.sendMessage(activity.dataLoader.obtainMessage(DataLoader.LOADED, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
