/*
 * Fills each row from its "CommDetailItem". A header is built from the item's date, formatted with
 * the date style and time style settings. The code then branches on item type: 1 is a call, and
 * every other value is a message. Each branch also decides whether the row counts as outgoing, and
 * that flag sets the side padding. The settings are read on every getView, so a change shows up as
 * the list redraws.
 */
package com.privoro.beardialer.ui;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privoro.beardialer.R;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.common.CommDetailItem;
import com.privoro.beardialer.common.ListItem;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.helper.ThemeHelper;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows of the calls-and-messages list, each row map's "CommDetailItem": the date (with the number
 * and, for a call, the location when those settings are on), then the call's type and duration or
 * the message's body. Sent and outgoing rows are indented by indent pixels on the left, received
 * ones on the right. The from/to arguments are ignored (callers pass null).
 */
public class CommDetailAdapter extends SimpleAdapter {
    /**
     * The array is indexed by clamped call type, and index 0 labels any type outside 1 to 3.
     */
    private static final int[] CALL_TYPES = {R.string.UnknownType, R.string.IncomingLong, R.string.OutgoingLong,
            R.string.MissedCallLong};
    private final Context context;
    private final int layout;
    private final int indent;

    public CommDetailAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from,
            int[] to, int indent) {
        super(context, data, layout, from, to);
        this.context = context;
        this.layout = layout;
        this.indent = indent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        try {
            CommDetailItem item = (CommDetailItem) ((Map<?, ?>) getItem(position)).get("CommDetailItem");
            // Two separate formats are built for each row: a date-only one (time style 0) and a
            // time-only one (date style 0). formatDateTime joins them with a space and trims the
            // result. So if the date style setting is 0, the empty date part drops out and the
            // header starts with the time.
            StringBuilder head = new StringBuilder(ThemeHelper.formatDateTime(
                    ThemeHelper.getDateFormat(0, AppSettings.dateStyle, 0, 0),
                    ThemeHelper.getDateFormat(0, 0, AppSettings.timeStyle, 0), new Date(item.getDate())));
            String text;
            boolean out;
            if (item.getItemType() == 1) {
                CallLogEntry call = item.getCallLogEntry();
                // Types are clamped so CALL_TYPES is never indexed out of range. A type of 4
                // becomes 0 and shows UnknownType.
                int type = call.getType() >= 1 && call.getType() <= 3 ? call.getType() : 0;
                text = context.getString(CALL_TYPES[type]);
                // Only incoming (1) and outgoing (2) calls show a duration. Missed and unknown
                // calls show the label alone. The CallLog constants match the array indices.
                if (type == CallLog.Calls.INCOMING_TYPE || type == CallLog.Calls.OUTGOING_TYPE) text += "  " + ServiceUtils.formatDuration(call.getDuration());
                // Extra header parts are each preceded by two spaces, so the header reads as date,
                // then number, then location.
                if (AppSettings.displayNumber) head.append("  ").append(call.getAddress());
                // The location is added only when it is non-null, so no "null" text appears in the
                // header.
                if (AppSettings.displayLocationOnList && call.getLocation() != null) head.append("  ").append(call.getLocation());
                // Missed and unknown calls count as incoming and are indented on the right.
                out = type == CallLog.Calls.OUTGOING_TYPE;
            } else {
                ListItem message = item.getMessage();
                // An MMS always shows the fixed placeholder text, even if it has a body.
                text = message.isMms() ? context.getString(R.string.DefaultMMSText) : message.getBody();
                if (AppSettings.displayNumber) head.append("  ").append(message.getAddress());
                // Message type 2 is the sent type in the Android SMS provider, and every other
                // type is treated as received.
                out = message.getMessageType() == 2;
            }
            ((TextView) view.findViewById(R.id.TextView_CommDetailItem_Date)).setText(head.toString());
            ((TextView) view.findViewById(R.id.TextView_CommDetailItem_Text)).setText(text);
            // The top and bottom padding from the layout are kept. For example, with indent 40 an
            // outgoing row gets 40 on the left and a received row gets 40 on the right.
            view.setPadding(out ? indent : 0, view.getPaddingTop(), out ? 0 : indent, view.getPaddingBottom());
        } catch (Exception e) {
            // A row that fails is still returned, showing whatever it held before.
            e.printStackTrace();
        }
        return view;
    }
}
