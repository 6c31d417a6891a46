package com.privoro.beardialer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privoro.beardialer.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the choice popups: each row map's "Label" as text on its "BkImageId" background. The
 * from/to arguments are ignored (callers pass null), so the rows are bound here, by bind, which a
 * list of other rows overrides.
 */
public class SelectNumberAdapter extends SimpleAdapter {
    private final LayoutInflater inflater;
    private final int layout;

    public SelectNumberAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from,
            int[] to) {
        super(context, data, layout, from, to);
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        try {
            bind(view, (Map<?, ?>) getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /** Shows row in view. */
    void bind(View view, Map<?, ?> row) {
        Object label = row.get("Label");
        ((TextView) view.findViewById(R.id.TextView_Communication_Label)).setText(label != null ? label.toString() : "");
        view.setBackgroundResource((Integer) row.get("BkImageId"));
    }
}
