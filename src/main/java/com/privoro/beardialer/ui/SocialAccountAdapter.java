package com.privoro.beardialer.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privoro.beardialer.R;
import com.privoro.beardialer.common.SocialAccount;

import java.util.List;
import java.util.Map;

/**
 * Rows of the social-account list: the account and its type name of each row map's
 * "BearSocialAccountItem". The from/to arguments are ignored (the caller passes null).
 */
public class SocialAccountAdapter extends SelectNumberAdapter {
    public SocialAccountAdapter(Context context, List<? extends Map<String, ?>> data, int layout, String[] from,
            int[] to) {
        super(context, data, layout, from, to);
    }

    @Override
    void bind(View view, Map<?, ?> row) {
        SocialAccount account = (SocialAccount) row.get("BearSocialAccountItem");
        ((TextView) view.findViewById(R.id.TextView_SocialAccount_Account)).setText(account.getAccount());
        ((TextView) view.findViewById(R.id.TextView_SocialAccount_Type)).setText(SocialAccount.getTypeName(account.getType()));
    }
}
