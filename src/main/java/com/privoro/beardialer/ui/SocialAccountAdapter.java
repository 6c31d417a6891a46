package com.privoro.beardialer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privoro.beardialer.R;
import com.privoro.beardialer.common.SocialAccount;

import java.util.List;
import java.util.Map;

/**
 * Rows of the social-account list: the account and its type name of each row map's
 * "BearSocialAccountItem". The from/to arguments are ignored (the caller passes null).
 */
public class SocialAccountAdapter extends SimpleAdapter {
    private final LayoutInflater inflater;
    private final int layout;

    public SocialAccountAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from,
            int[] to) {
        super(context, data, layout, from, to);
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        try {
            SocialAccount account = (SocialAccount) ((Map<?, ?>) getItem(position)).get("BearSocialAccountItem");
            ((TextView) view.findViewById(R.id.TextView_SocialAccount_Account)).setText(account.getAccount());
            ((TextView) view.findViewById(R.id.TextView_SocialAccount_Type)).setText(SocialAccount.getTypeName(account.getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
