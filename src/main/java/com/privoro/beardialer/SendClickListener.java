/*
 * Routes the compose screen's clicks by view id. Send and Cancel call the activity's send and
 * confirmed-finish methods. The name line opens the speed-dial popup for the static address. MMS
 * hands the draft to another app.
 */
package com.privoro.beardialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The compose screen's buttons and recipient line, dispatching on view id.
 */
class SendClickListener implements View.OnClickListener {
    final BearDialerSendSmsActivity activity;

    SendClickListener(BearDialerSendSmsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            // A switch on R.id values requires them to be compile-time constants, as they are in
            // an application module.
            switch (view.getId()) {
                case R.id.Button_SendMsg_Send:
                    activity.sendSms();
                    break;
                case R.id.Button_SendMsg_Cancel:
                    activity.finishWithConfirm();
                    break;
                case R.id.TextView_SendMsg_Name:
                    activity.showAddSpeedDialPopup(BearDialerSendSmsActivity.address);
                    break;
                case R.id.Button_SendMsg_MMS: {
                    // The platform's messaging app composes the MMS, with the recipient and text.
                    String to = BearDialerSendSmsActivity.address;
                    // A null address becomes an empty smsto recipient, so the other app opens with
                    // only the body filled in.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", to != null ? to : "", null));
                    intent.putExtra("sms_body", activity.EditText_SendMsg_Body.getText().toString());
                    activity.startActivity(intent);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
