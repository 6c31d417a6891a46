package com.privoro.beardialer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.f.ContactIndex;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;

/**
 * Stores the message as sent (so the lists show it) and sends it to the screen's recipient, with a
 * delivery report that the service turns into the "SMS delivered" toast. Nothing is sent without a
 * recipient; a send that fails removes the stored row again.
 */
class SendSmsThread extends Thread {
    final BearDialerSendSmsActivity activity;
    private final String body;
    private final String to;
    private final BearDialerServiceBinder binder;

    SendSmsThread(BearDialerSendSmsActivity activity, String body) {
        this.activity = activity;
        this.body = body;
        to = BearDialerSendSmsActivity.address;
        binder = activity.bearDialerService;
    }

    public void run() {
        CallLogStore store = null;
        String smsId = null;
        Context ctx = activity.getApplicationContext();
        try {
            if (to == null || to.length() == 0) {
                return;
            }
            String name = null;
            if (binder != null) {
                ContactIndex index = binder.getContactIndex();
                if (index != null) {
                    name = index.getDisplayName(to);
                }
                store = binder.getCallLogStore();
                if (store != null) {
                    smsId = store.saveSent(to, body);
                }
            }
            Intent delivered = new Intent("com.privoro.beardialer.broadcast.action.sms_delivered")
                    .setPackage(ctx.getPackageName());
            delivered.putExtra("Name", name);
            delivered.putExtra("Address", to);
            delivered.putExtra("SMSId", smsId);
            // A request code of its own, so an earlier send's report keeps its extras.
            PendingIntent report = PendingIntent.getBroadcast(ctx, (int) System.currentTimeMillis(), delivered,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(body);
            if (parts.size() > 1) {
                // The report goes on the last part only, so the toast shows once.
                ArrayList<PendingIntent> reports = new ArrayList<PendingIntent>();
                for (int i = 0; i < parts.size(); i++) {
                    reports.add(i == parts.size() - 1 ? report : null);
                }
                smsManager.sendMultipartTextMessage(to, null, parts, null, reports);
            } else {
                smsManager.sendTextMessage(to, null, body, null, report);
            }
            Logger.log("SendSmsThread", "sent " + parts.size() + " part(s) to " + to + ", id " + smsId);
        } catch (Exception e) {
            e.printStackTrace();
            if (store != null && smsId != null) {
                store.remove(ctx, Integer.parseInt(smsId));
            }
        }
    }
}
