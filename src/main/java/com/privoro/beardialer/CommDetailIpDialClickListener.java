package com.privoro.beardialer;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * IP dial row: no IP prefix is kept by the app, so it opens the system dial pad with the number
 * for the prefix to be put in front.
 */
class CommDetailIpDialClickListener implements View.OnClickListener {
    final BearDialerCommDetailActivity activity;
    private final AlertDialog dlg;
    private final String number;

    CommDetailIpDialClickListener(BearDialerCommDetailActivity activity, AlertDialog dlg, String number) {
        this.activity = activity;
        this.dlg = dlg;
        this.number = number;
    }

    public void onClick(View v) {
        try {
            dlg.dismiss();
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
