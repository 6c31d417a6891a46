/*
 * Renders each conversation row in one of two forms: a centred "show all" row, or a message bubble
 * aligned by message type. Both branches write visibility, gravity, background and padding. They
 * must, because a recycled view may come from a row of the other kind.
 */
package com.privoro.beardialer.ui;

import android.content.Context;
import android.graphics.Color;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privoro.beardialer.R;
import com.privoro.beardialer.common.ListItem;

import java.util.List;
import java.util.Map;

/**
 * Rows of the conversation: "DateStr" over the message of "BearSmsItem", received ones at the left
 * and sent ones at the right, each kept dividerWidth away from the other side; an "IsShowAll" row
 * offers the older messages. The from/to arguments are ignored (callers pass null).
 */
public class SmsDetailAdapter extends SimpleAdapter {
    private final LayoutInflater inflater;
    private final int layout;
    private final int dividerWidth;

    public SmsDetailAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to,
            int dividerWidth) {
        super(context, data, layout, from, to);
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.dividerWidth = dividerWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        try {
            Map<?, ?> row = (Map<?, ?>) getItem(position);
            TextView date = (TextView) view.findViewById(R.id.TextView_SmsDetail_Date);
            TextView body = (TextView) view.findViewById(R.id.TextView_SmsDetail_Body);
            ListItem item = (ListItem) row.get("BearSmsItem");
            // Boolean.TRUE.equals treats a missing or non-Boolean "IsShowAll" as false. This row
            // does not use item, so it need not have one.
            if (Boolean.TRUE.equals(row.get("IsShowAll"))) {
                date.setVisibility(View.GONE);
                body.setText(R.string.ShowAllMessages);
                body.setGravity(Gravity.CENTER);
                body.setBackgroundColor(Color.TRANSPARENT);
                // The early return leaves the date hidden. This is why the message branch below
                // sets the date visible again.
                view.setPadding(0, 0, 0, 0);
                return view;
            }
            // Only inbox messages count as received; sent, draft, outbox and every other type are
            // placed on the right.
            boolean received = item.getMessageType() == Telephony.Sms.MESSAGE_TYPE_INBOX;
            int side = received ? Gravity.LEFT : Gravity.RIGHT;
            date.setVisibility(View.VISIBLE);
            date.setText((String) row.get("DateStr"));
            date.setGravity(side);
            String text = item.getBody();
            // The placeholder replaces only an empty MMS body. A plain SMS with a null body shows
            // empty text.
            if (item.isMms() && (text == null || text.length() == 0)) {
                text = view.getContext().getString(R.string.DefaultMMSText);
            }
            body.setText(text);
            body.setGravity(side);
            // The colours are fixed ARGB values, so they do not follow the theme.
            body.setBackgroundColor(received ? 0xFFEEEEEE : 0xFFCCE0F8);
            // The padding leaves a gap on the side opposite the bubble. For example, with
            // dividerWidth 60 a received row gets padding (0, 0, 60, 0) and a sent row gets (60,
            // 0, 0, 0).
            view.setPadding(received ? 0 : dividerWidth, 0, received ? dividerWidth : 0, 0);
        } catch (Exception e) {
            // The error is printed, and the view is still returned to the list.
            e.printStackTrace();
        }
        return view;
    }
}
