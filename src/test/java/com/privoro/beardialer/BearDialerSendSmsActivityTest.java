/*
 * Robolectric tests for the message compose screen. It is opened by an smsto intent or the app's
 * "show" intent and fills in the recipient line, body and character counter. Sending runs
 * SmsManager on a SendSmsThread, stores a type 2 row in the SMS provider and attaches a delivery
 * report. Drafts are kept as type 3 rows when the screen pauses or is destroyed. setUp registers a
 * fake SMS service and clears the shadow's last sent parameters, so awaitSent sees only the
 * current test's send; it also seeds Alice and resolves her phone Data uri for contact-pick
 * results.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.ACTION;
import static com.privoro.beardialer.TestData.addContact;
import static com.privoro.beardialer.TestData.addSms;
import static com.privoro.beardialer.TestData.bindService;
import static com.privoro.beardialer.TestData.click;
import static com.privoro.beardialer.TestData.destroyWithFailingUnbind;
import static com.privoro.beardialer.TestData.dialog;
import static com.privoro.beardialer.TestData.freshApp;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.registered;
import static com.privoro.beardialer.TestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.internal.telephony.ISms;
import com.privoro.beardialer.f.CallLogStore;
import com.privoro.beardialer.helper.ThemeHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BearDialerSendSmsActivityTest {
    static final String ALICE = "0201555123";
    static final Uri SMS = Uri.parse("content://sms");

    Application app;
    Uri alicePhone;
    ShadowSmsManager sms;
    CallLogStore store;
    /**
     * Static because the fake service object is built inside setUp and reads the flag at the
     * moment it is called.
     */
    static boolean smsServiceFails;

    @Before
    public void setUp() throws Exception {
        app = freshApp();
        // The recipient is static on the activity and would otherwise carry over from an earlier
        // test.
        BearDialerSendSmsActivity.address = null;
        // The host has no SMS service, which SmsManager.divideMessage asks for the subscription.
        // The platform keeps the first one for the whole run, so a test makes it fail by the flag.
        smsServiceFails = false;
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                // A fresh Binder for the service manager to hold as the service's binder.
                return new Binder();
            }

            @Override
            public boolean isImsSmsSupportedForSubscriber(int subId) {
                if (smsServiceFails) throw new IllegalStateException("no SMS service");
                // Returns false unless the flag is set, so a normal send goes on to SmsManager.
                return false;
            }
        });
        sms = shadowOf(SmsManager.getDefault());
        // Cleared so that neither kind of sent parameters left from an earlier test satisfies
        // awaitSent.
        sms.clearLastSentTextMessageParams();
        sms.clearLastSentMultipartTextMessageParams();
        addContact("Alice", ALICE);
        // Alice is the only seeded phone, so the first row's _id gives her Data uri, which a pick
        // result carries back.
        Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {"_id"}, null, null, null);
        c.moveToFirst();
        alicePhone = Uri.parse("content://com.android.contacts/data/" + c.getLong(0));
        c.close();
        // The service's message store is used later to look up saved drafts.
        store = bindService().messageStore;
    }

    static Intent smsto(String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        // The sms_body extra is added only when a body is given, so tests can open with an empty
        // body.
        return body != null ? intent.putExtra("sms_body", body) : intent;
    }

    ActivityController<BearDialerSendSmsActivity> open(Intent intent) {
        // Makes the implicit intent explicit so that Robolectric builds this screen from it.
        intent.setClass(app, BearDialerSendSmsActivity.class);
        ActivityController<BearDialerSendSmsActivity> controller =
                Robolectric.buildActivity(BearDialerSendSmsActivity.class, intent).setup();
        idle();
        return controller;
    }

    static void type(Activity a, String body) {
        ((EditText) a.findViewById(R.id.EditText_SendMsg_Body)).setText(body);
    }

    String drafts(String address) {
        // Type 3 rows are drafts. Each body is bracketed, so "" means none and "[a][b]" means two
        // rows.
        Cursor c = app.getContentResolver().query(SMS, new String[] {"body"}, "type=3 AND address=?",
                new String[] {address}, null);
        StringBuilder s = new StringBuilder();
        while (c.moveToNext()) s.append('[').append(c.getString(0)).append(']');
        c.close();
        return s.toString();
    }

    ShadowSmsManager.TextSmsParams awaitSent() throws InterruptedException {
        // Sending happens on a worker thread, so this polls up to 500 times 10 ms, about 5 s,
        // until either a single or a multipart send is recorded. It returns only the single-part
        // parameters, which are null after a multipart send.
        for (int i = 0; i < 500 && sms.getLastSentTextMessageParams() == null
                && sms.getLastSentMultipartTextMessageParams() == null; i++) Thread.sleep(10);
        return sms.getLastSentTextMessageParams();
    }

    @Test
    public void opensForANumberWithNameBodyAndCounter() {
        BearDialerSendSmsActivity a = open(smsto(ALICE, "Hello")).get();
        assertEquals("Alice (0201555123)", text(a, R.id.TextView_SendMsg_Name));
        assertEquals("Hello", text(a, R.id.EditText_SendMsg_Body));
        // The counter reads characters/parts: 5 characters fit one part, and 200 characters need
        // two.
        assertEquals("5/1", text(a, R.id.TextView_SendMsg_Count));
        type(a, "x".repeat(200));
        assertEquals("200/2", text(a, R.id.TextView_SendMsg_Count));
    }

    /** The intent that another screen's call of ThemeHelper starts. */
    Intent startedBy(Consumer<Activity> call) {
        // A plain Activity serves as the caller; the intent ThemeHelper starts from it is captured
        // and then used to open the screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        call.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void recipientLinePicksAContactOrTakesATypedNumber() {
        // forwarding sends no recipient: the line offers to add one
        assertEquals("Add contact", text(open(startedBy(from -> ThemeHelper.sendSms(from, null, null, "", "fwd"))).get(),
                R.id.TextView_SendMsg_Name));
        // the main menu's "New message"
        BearDialerSendSmsActivity a = open(startedBy(from -> ThemeHelper.openNumber(from, ""))).get();
        assertEquals("Add contact", text(a, R.id.TextView_SendMsg_Name));
        type(a, "kept");

        // Tapping the name opens a popup. Select contact starts ACTION_PICK for phone numbers, and
        // returning Alice's phone uri fills her name while the typed body is kept.
        click(a, R.id.TextView_SendMsg_Name);
        click(dialog(), R.id.RelativeLayout_Popup_AddSpeedDial_SelectContact);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(alicePhone));
        assertEquals("Alice (0201555123)", text(a, R.id.TextView_SendMsg_Name));
        assertEquals("kept", text(a, R.id.EditText_SendMsg_Body));

        click(a, R.id.TextView_SendMsg_Name);
        // The number input is prefilled with the current recipient. " 555 " comes back trimmed to
        // "555", and the body is still kept.
        click(dialog(), R.id.RelativeLayout_Popup_AddSpeedDial_InputNumber);
        Dialog input = dialog();
        EditText number = (EditText) input.findViewById(R.id.EditText_InputTextWindow);
        assertEquals(ALICE, number.getText().toString());
        number.setText(" 555 ");
        click(input, R.id.Button_InputTextWindow_Yes);
        assertEquals("555", text(a, R.id.TextView_SendMsg_Name));
        assertEquals("kept", text(a, R.id.EditText_SendMsg_Body));

        click(a, R.id.TextView_SendMsg_Name);
        Dialog popup = dialog();
        // Cancel only closes the popup; the recipient stays 555.
        click(popup, R.id.Button_Popup_AddSpeedDial_Cancel);
        assertFalse(popup.isShowing());
        assertEquals("555", BearDialerSendSmsActivity.address);
    }

    @Test
    public void sendGoesOutWithADeliveryReportAndCloses() throws Exception {
        BearDialerSendSmsActivity a = open(smsto(ALICE, null)).get();
        // Sending an empty body shows an Error window and keeps the screen open.
        click(a, R.id.Button_SendMsg_Send);
        assertEquals("Error", text(dialog(), R.id.TextView_ChoiceWindow_Title));
        assertFalse(a.isFinishing());

        type(a, "See you at 8");
        click(a, R.id.Button_SendMsg_Send);
        // The screen finishes as soon as Send is pressed; the send itself completes later on the
        // worker thread.
        assertTrue(a.isFinishing());
        ShadowSmsManager.TextSmsParams sent = awaitSent();
        assertEquals(ALICE, sent.getDestinationAddress());
        assertEquals("See you at 8", sent.getText());
        // The sent message is stored as a type 2 row, and its _id travels in the delivery intent
        // as SMSId.
        Cursor c = app.getContentResolver().query(SMS, new String[] {"_id"}, "type=2 AND body=?",
                new String[] {"See you at 8"}, null);
        assertTrue(c.moveToFirst());
        String id = c.getString(0);
        c.close();

        Intent report = shadowOf(sent.getDeliveryIntent()).getSavedIntent();
        // The delivery intent is limited to the app's own package.
        assertEquals(app.getPackageName(), report.getPackage());
        assertEquals(id, report.getStringExtra("SMSId"));
        // Delivered as an ordered broadcast with RESULT_OK, as the radio reports success; the
        // receiver toasts the contact's name.
        app.sendOrderedBroadcast(report, null, null, null, Activity.RESULT_OK, null, null);
        idle();
        assertEquals("SMS delivered to Alice", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSendThatFailsRemovesItsStoredRow() throws Exception {
        BearDialerSendSmsActivity a = open(smsto(ALICE, null)).get();
        type(a, "lost");
        // With the flag set, the fake service throws inside the send thread. After joining that
        // thread, the stored row must be gone and nothing was sent.
        smsServiceFails = true;
        click(a, R.id.Button_SendMsg_Send);
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof SendSmsThread) t.join();
        Cursor c = app.getContentResolver().query(SMS, null, "body=?", new String[] {"lost"}, null);
        assertEquals(0, c.getCount());
        c.close();
        assertNull(sms.getLastSentTextMessageParams());
    }

    @Test
    public void draftsAreSavedShownAndRemoved() {
        ActivityController<BearDialerSendSmsActivity> first = open(smsto(ALICE, "Call me"));
        // Pausing stores Alice's draft before newIntent switches the screen to 777 with its own
        // body.
        first.pause().newIntent(smsto("777", "Hi")).resume();
        assertEquals("777", text(first.get(), R.id.TextView_SendMsg_Name));
        assertEquals("Hi", text(first.get(), R.id.EditText_SendMsg_Body));
        // Destroying stores the 777 draft and toasts; each address ends up with exactly one draft
        // row.
        first.pause().stop().destroy();
        assertEquals("Draft saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Call me", store.findDraft(ALICE).getBody());
        assertEquals("[Call me]", drafts(ALICE));
        assertEquals("[Hi]", drafts("777"));

        // Reopening for Alice loads her draft into the body. Clearing the body and destroying
        // deletes the draft row.
        ActivityController<BearDialerSendSmsActivity> second = open(smsto(ALICE, null));
        assertEquals("Call me", text(second.get(), R.id.EditText_SendMsg_Body));
        type(second.get(), "");
        second.pause().stop().destroy();
        assertEquals("", drafts(ALICE));

        // With no recipient, Cancel warns that the text will be discarded, and Yes finishes the
        // screen.
        BearDialerSendSmsActivity a = open(smsto("", null)).get();
        type(a, "no one");
        click(a, R.id.Button_SendMsg_Cancel);
        Dialog ask = dialog();
        assertEquals("There is no recipient. The message will be discarded.", text(ask, R.id.TextView_ChoiceWindow_Info));
        click(ask, R.id.Button_ChoiceWindow_Yes);
        assertTrue(a.isFinishing());
    }

    @Test
    public void appBroadcastsReloadShowInfoAndCloseAndTheReceiverGoesEvenIfUnbindFails() {
        // The "show" action takes the recipient from the Address extra; the body starts empty
        // because no draft exists yet.
        ActivityController<BearDialerSendSmsActivity> c = open(new Intent(ACTION + "show").putExtra("Address", ALICE));
        BearDialerSendSmsActivity a = c.get();
        assertEquals("", text(a, R.id.EditText_SendMsg_Body));
        // A draft written straight to the provider only reaches the body after the service's
        // data-loaded broadcast makes the screen reload.
        addSms(ALICE, "stored draft", 3, System.currentTimeMillis(), 1);
        app.sendBroadcast(new Intent(ACTION + "calllog_done_service_data_loaded"));
        idle();
        assertEquals("stored draft", text(a, R.id.EditText_SendMsg_Body));

        app.sendBroadcast(new Intent(ACTION + "show_info_window").putExtra("Title", "Note").putExtra("Content", "Hi"));
        idle();
        assertEquals("Note", text(dialog(), R.id.TextView_ChoiceWindow_Title));

        // login_canceled finishes the screen; DialerBroadcastReceiver must be unregistered even
        // when unbinding throws.
        app.sendBroadcast(new Intent(ACTION + "login_canceled"));
        idle();
        assertTrue(a.isFinishing());
        destroyWithFailingUnbind(c);
        assertFalse(registered(DialerBroadcastReceiver.class));
    }

    @Test
    public void anUnknownNumberShowsAloneAndAnEditedDraftStaysOneRow() {
        ActivityController<BearDialerSendSmsActivity> c = open(new Intent(ACTION + "show").putExtra("Address", "777"));
        // A number without a contact is shown alone, without a name in front.
        assertEquals("777", text(c.get(), R.id.TextView_SendMsg_Name));
        type(c.get(), "one");
        // Two pause cycles with different bodies must leave one draft row holding the latest body.
        c.pause().resume().pause();
        type(c.get(), "two");
        c.resume().pause();
        assertEquals("[two]", drafts("777"));
    }

    @Test
    public void aLongMessageGoesInPartsWithOneReport() throws Exception {
        // 200 characters are sent as two parts. Only the last part carries a delivery intent, so
        // the message produces a single report.
        BearDialerSendSmsActivity a = open(smsto(ALICE, "y".repeat(200))).get();
        click(a, R.id.Button_SendMsg_Send);
        awaitSent();
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        assertEquals(2, sent.getParts().size());
        assertNull(sent.getDeliveryIntents().get(0));
        assertNotNull(sent.getDeliveryIntents().get(1));
    }
}
