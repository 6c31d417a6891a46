/*
 * Lets SimpleAdapter inflate the cell and bind the name. It then reads theme_color from the cell's
 * own style resource rather than the current theme, so each cell previews its own theme. It also
 * shows or hides the in-use mark.
 */
package com.privoro.beardialer.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.privoro.beardialer.R;

import java.util.List;
import java.util.Map;

/**
 * Cells of the theme grid: the "Name" bound by SimpleAdapter, a preview in the theme_color of the
 * cell's style ("ResourceId") and the in-use mark when "IsUsing".
 */
public class ThemeGridAdapter extends SimpleAdapter {
    private final Context context;

    public ThemeGridAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from, int[] to) {
        super(context, data, layout, from, to);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        try {
            Map<?, ?> cell = (Map<?, ?>) getItem(position);
            // Passing a style resource id makes the attribute come from that style. An unboxing or
            // cast failure on "ResourceId" lands in the catch below.
            TypedArray colors = context.obtainStyledAttributes((Integer) cell.get("ResourceId"), new int[] {R.attr.theme_color});
            // A style without theme_color shows the grey fallback 0xFF888888.
            view.findViewById(R.id.View_ThemeSetting_Preview).setBackgroundColor(colors.getColor(0, 0xFF888888));
            // The TypedArray is returned to the framework's pool after its single read.
            colors.recycle();
            view.findViewById(R.id.TextView_ThemeSetting_InUse)
                    .setVisibility(Boolean.TRUE.equals(cell.get("IsUsing")) ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
