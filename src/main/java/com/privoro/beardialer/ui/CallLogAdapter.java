/*
 * Binds each call row by hand on top of SimpleAdapter. getView reuses or inflates the row layout,
 * reads the row map, picks the icon for the call type from a fixed table, sizes it and fills the
 * three texts. Any failure inside a row is printed, and the view is still returned, possibly only
 * partly filled.
 */
package com.privoro.beardialer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privoro.beardialer.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the calls-only detail list: the call type's icon (iconWidth wide), its "TypeStr" and
 * "DateStr", and "InfoStr" (duration, location, number) below. The from/to arguments are ignored
 * (callers pass null), so the rows are bound here.
 */
public class CallLogAdapter extends SimpleAdapter {
    /**
     * The table is indexed by call type 1 to 3, and index 0 is the fallback icon for any other
     * type.
     */
    private static final int[] TYPE_ICONS = {R.drawable.header_action_calllog, R.drawable.header_action_calllog_incoming,
            R.drawable.header_action_calllog_outgoing, R.drawable.header_action_calllog_missed};
    private final LayoutInflater inflater;
    private final int layout;
    private final int iconWidth;

    public CallLogAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to,
            int iconWidth) {
        super(context, data, layout, from, to);
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.iconWidth = iconWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever the previous row set, so each field below is written
        // again on every call.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        try {
            Map<?, ?> row = (Map<?, ?>) getItem(position);
            // Unboxing fails with a NullPointerException if "Type" is missing; the catch below
            // handles it and the view stays unbound.
            int type = (Integer) row.get("Type");
            ImageView icon = (ImageView) view.findViewById(R.id.ImageView_CallLogDetail_Item_Type);
            // Out-of-range types fall back to index 0, so a type of 5 gets the first icon rather
            // than an index error.
            icon.setImageResource(TYPE_ICONS[type >= 1 && type <= 3 ? type : 0]);
            // This changes the existing layout params object in place, and the new width takes
            // effect at the view's next layout pass.
            icon.getLayoutParams().width = iconWidth;
            ((TextView) view.findViewById(R.id.TextView_CallLogDetail_Item_Type)).setText((String) row.get("TypeStr"));
            ((TextView) view.findViewById(R.id.TextView_CallLogDetail_Item_Date)).setText((String) row.get("DateStr"));
            ((TextView) view.findViewById(R.id.TextView_CallLogDetail_Item_Info)).setText((String) row.get("InfoStr"));
        } catch (Exception e) {
            // The error is only printed, and the list still gets a view for this position.
            e.printStackTrace();
        }
        return view;
    }
}
