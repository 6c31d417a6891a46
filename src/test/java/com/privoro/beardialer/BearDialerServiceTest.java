package com.privoro.beardialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.stubs.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BearDialerServiceTest {
    static final String DATA_LOADED = "com.privoro.beardialer.broadcast.action.calllog_done_service_data_loaded";
    static final String CALLLOG_CHANGED = "com.privoro.beardialer.broadcast.action.calllog_changed";

    Application app;
    BearDialerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BearDialerService.loading = false;
        BearDialerService.lastNumber = null;
        BearDialerService.lastCallState = -1;
        BearDialerService.enabled = true;
        BearDialerService.mainActivityVisible = false;
        BearDialerService.callLogVisible = false;
        AppSettings.popupX = -1000000;
        AppSettings.popupY = 0;
        AppSettings.centerHorizontal = false;
        AppSettings.vibrateNewMessage = false;
        AppSettings.integrateIntoCallLog = false;
        addContact("Alice", "0201555123");
    }

    static long addContact(String name, String number) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, c);
        ContentValues p = new ContentValues();
        p.put("contact_id", Long.parseLong(uri.getLastPathSegment()));
        p.put("data1", number);
        p.put("data2", "2");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, p);
        return Long.parseLong(uri.getLastPathSegment());
    }

    static Uri addCall(String number, int type, int isNew, long date) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", type);
        v.put("new", isNew);
        v.put("date", date);
        v.put("duration", 30);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    static Uri addSms(String address, String body, int type, int read) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("read", read);
        v.put("date", System.currentTimeMillis());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), v);
    }

    /** Creates the service as the host does and waits for its init thread to load the stores. */
    void startService() throws InterruptedException {
        service = Robolectric.buildService(BearDialerService.class).create().get();
        for (int i = 0; i < 500 && !sent(DATA_LOADED); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BearDialerService.loading);
    }

    List<View> tipViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    String tipText() {
        List<View> views = tipViews();
        return views.isEmpty() ? null : ((TextView) views.get(0).findViewById(R.id.TextView_PhoneLocationTip)).getText().toString();
    }

    void phoneState(int state, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void startLoadsSettingsAssetsAndStoresAndTellsScreens() throws Exception {
        app.getSharedPreferences("BearDialerSettings", Context.MODE_PRIVATE).edit().putInt("popupY", 77).commit();
        addCall("0201555123", CallLog.Calls.INCOMING_TYPE, 0, 1000L);
        addSms("0201555123", "hi", 1, 1);
        startService();

        assertEquals(77, AppSettings.popupY);
        assertTrue(new File(app.getFilesDir(), "BearLocation.bear").exists());
                BearDialerServiceBinder binder = (BearDialerServiceBinder) service.onBind(null);
        assertEquals("Alice", binder.getContactIndex().getDisplayName("0201555123"));
        assertEquals(1, binder.getCallDiaryStore().getCallCount("Alice"));
        assertTrue(binder.getCallLogStore().hasEntry("Alice"));
        assertTrue(binder.service.callLogCache != null);
    }

    @Test
    public void ringingShowsIncomingLocationTipAndCloseRemovesIt() throws Exception {
        startService();
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0201 555 999");
        assertEquals("Incoming location: North City", tipText());

        tipViews().get(0).findViewById(R.id.ImageView_PhoneLocationTip_Close).performClick();
        assertTrue(tipViews().isEmpty());
    }

    @Test
    public void outgoingCallShowsOutgoingTipAndUnknownNumberShowsNone() throws Exception {
        startService();
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, "0999");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(tipText());

        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, "0203111");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Outgoing location: Harbor Town", tipText());

        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(tipViews().isEmpty());
    }

    @Test
    public void callDuringLoadingGetsItsTipWhenLoadingEnds() throws Exception {
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0202333");
        assertEquals("0202333", BearDialerService.lastNumber);
        startService();
        assertEquals("Incoming location: South City", tipText());
        assertNull(BearDialerService.lastNumber);
    }

    @Test
    public void draggedTipKeepsItsPlaceNextCallAndCentresWhenSet() throws Exception {
        startService();
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0201555");
        View tip = tipViews().get(0);
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 160, 220, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 160, 220, 0));
        int x = service.popupLayoutParams.x;
        int y = service.popupLayoutParams.y;
        assertTrue(x != 0 || y != 0);
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(x, AppSettings.popupX);
        assertEquals(y, app.getSharedPreferences("BearDialerSettings", Context.MODE_PRIVATE).getInt("popupY", 0));

        service.popupLayoutParams = null;
        AppSettings.centerHorizontal = true;
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0201555");
        assertEquals(0, service.popupLayoutParams.x);
        assertEquals(y, service.popupLayoutParams.y);
    }

    @Test
    public void notificationFollowsNewCallsAndIsCancelledWhenNothingIsNew() throws Exception {
        Uri call = addCall("0201555123", CallLog.Calls.MISSED_TYPE, 1, 2000L);
        startService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("New calls", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

        ContentValues read = new ContentValues();
        read.put("new", 0);
        app.getContentResolver().update(call, read, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void smsReceivedVibratesWhenTheSettingIsOn() throws Exception {
        AppSettings.vibrateNewMessage = true;
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void newCallReachesStoreAndVisibleScreensAndMarksHiddenOnes() throws Exception {
        startService();
        BearDialerService.callLogVisible = true;
        addCall("0201555123", CallLog.Calls.OUTGOING_TYPE, 0, 5000L);
        addCall("0201555123", CallLog.Calls.OUTGOING_TYPE, 0, 6000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(2, service.callLogManager.getCallCount("Alice"));
        assertTrue(sent(CALLLOG_CHANGED));
        assertTrue(service.callLogCache.hasChanged("BearDialerCallLogDetailActivity"));
    }

    @Test
    public void newMessageAndNewContactReloadTheirStores() throws Exception {
        startService();
        BearDialerService.contactsVisible = true;
        addSms("0202000", "new one", 1, 0);
        addContact("Bob", "0202000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BearDialerService.contactsVisible = false;

        assertEquals("Bob", service.callLogDataHelper.getDisplayName("0202000"));
        assertTrue(service.smsNotifier.hasNewMessages());
        assertTrue(sent("com.privoro.beardialer.broadcast.action.sms_conversation_changed"));
        assertTrue(sent("com.privoro.beardialer.broadcast.action.contact_changed"));
        assertTrue(service.smsChatCache.hasChanged("BearDialerSmsConversationActivity"));
    }

    @Test
    public void deliveryReportMarksTheMessageAndShowsTheToast() throws Exception {
        Uri sms = addSms("0201555123", "out", 2, 1);
        startService();
        Intent intent = new Intent("com.privoro.beardialer.broadcast.action.sms_delivered").setPackage(app.getPackageName());
        intent.putExtra("Name", "Alice");
        intent.putExtra("Address", "0201555123");
        intent.putExtra("SMSId", sms.getLastPathSegment());
        app.sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("SMS delivered to Alice", ShadowToast.getTextOfLatestToast());
        android.database.Cursor c = app.getContentResolver().query(sms, new String[]{"status"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void minuteTickReloadsAfterACallAndOnceADay() throws Exception {
        startService();
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        AppSettings.lastRefreshTime = 0;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BearDialerService.mainActivityVisible);
        assertEquals(0, AppSettings.lastRefreshTime);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        long day = AppSettings.lastRefreshTime;
        assertTrue(day > 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(day, AppSettings.lastRefreshTime);
    }
}
