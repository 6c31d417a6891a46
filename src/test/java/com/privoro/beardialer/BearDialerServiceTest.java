/*
 * Robolectric tests that drive BearDialerService through phone-state changes, broadcasts and
 * content-provider inserts, then check its overlay tip windows, notifications, stores and the
 * broadcasts it relays to screens. BearDialerService and AppSettings keep their state in static
 * fields that outlive a single test, so setUp resets them before each test and seeds one contact,
 * Alice at 0201555123, which most assertions look up by name. Several tests advance the main
 * looper by three seconds with idleFor, so that reloads the service schedules after a provider
 * change have run before anything is asserted.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.ACTION;
import static com.privoro.beardialer.TestData.addCall;
import static com.privoro.beardialer.TestData.addContact;
import static com.privoro.beardialer.TestData.addSms;
import static com.privoro.beardialer.TestData.freshApp;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.phoneState;
import static com.privoro.beardialer.TestData.prefs;
import static com.privoro.beardialer.TestData.sent;
import static com.privoro.beardialer.TestData.startService;
import static com.privoro.beardialer.TestData.tipText;
import static com.privoro.beardialer.TestData.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.privoro.beardialer.c.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BearDialerServiceTest {
    /**
     * Built on the shared TestData.ACTION prefix; this is the broadcast the service sends to
     * visible screens after the call log changes.
     */
    static final String CALLLOG_CHANGED = ACTION + "calllog_changed";

    Application app;
    /**
     * Assigned only by tests that start the service; the SMS vibration test never starts it.
     */
    BearDialerService service;

    @Before
    public void setUp() {
        // Each test takes a new application from freshApp before the statics below are reset.
        app = freshApp();
        // No pending number and a call state of -1 mean no call has been seen yet; the loading
        // test relies on lastNumber starting out null.
        BearDialerService.lastNumber = null;
        BearDialerService.lastCallState = -1;
        BearDialerService.enabled = true;
        BearDialerService.callLogReloadDue = false;
        // Both screens start hidden, so no change broadcast is expected until a test marks one
        // visible.
        BearDialerService.callLogVisible = BearDialerService.contactsVisible = false;
        AppSettings.popupX = -1000000;
        AppSettings.popupY = 0;
        AppSettings.centerHorizontal = false;
        AppSettings.vibrateNewMessage = false;
        AppSettings.integrateIntoCallLog = false;
        // Left on so the notification test sees "New calls" at start, and switched off there only
        // for the message step.
        AppSettings.notifyMessageOnStatusBar = true;
        // Every store assertion uses the name "Alice" rather than the number, so the stores
        // resolve numbers through this contact.
        addContact("Alice", "0201555123");
    }

    @Test
    public void startLoadsSettingsAssetsAndStoresAndTellsScreens() throws Exception {
        // Written to preferences before start; the assertion on AppSettings.popupY shows that
        // start copies saved settings into the statics.
        prefs().edit().putInt("popupY", 77).commit();
        addCall("0201555123", CallLog.Calls.INCOMING_TYPE, 1000L, 30, 0);
        addSms("0201555123", "hi", 1, System.currentTimeMillis(), 1);
        service = startService();

        assertEquals(77, AppSettings.popupY);
        // Loading the location asset is observed only through this file appearing in the app's
        // files directory.
        assertTrue(new File(app.getFilesDir(), "BearLocation.bear").exists());
                // The stores are reached through the binder that onBind returns, the same way a
                // screen would get them.
                BearDialerServiceBinder binder = (BearDialerServiceBinder) service.onBind(null);
        assertEquals("Alice", binder.getContactIndex().getDisplayName("0201555123"));
        // One incoming call was added for 0201555123 and it is counted under "Alice", so calls are
        // grouped by display name.
        assertEquals(1, binder.getCallDiaryStore().getCallCount("Alice"));
        assertTrue(binder.getCallLogStore().hasEntry("Alice"));
    }

    @Test
    public void startWithoutPhoneStateRightStillWatchesTheCallLog() throws Exception {
        // Denies READ_PHONE_STATE; the service must still start and register its call-log observer
        // without it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        service = startService();
        addCall("0201555123", CallLog.Calls.OUTGOING_TYPE, 5000L, 30, 0);
        // The reload is not immediate; advancing three seconds lets the scheduled reload run
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, service.callLogManager.getCallCount("Alice"));
    }

    @Test
    public void destroyedServiceNoLongerWatchesTheCallLog() throws Exception {
        service = startService();
        // Called directly after start, so the observer must be unregistered; the later insert may
        // neither mark a reload as due nor reach the store.
        service.onDestroy();
        addCall("0201555123", CallLog.Calls.OUTGOING_TYPE, 5000L, 30, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(BearDialerService.callLogReloadDue);
        assertEquals(0, service.callLogManager.getCallCount("Alice"));
    }

    @Test
    public void ringingShowsIncomingLocationTipAndCloseRemovesIt() throws Exception {
        service = startService();
        // The spaced number is not Alice's, yet the tip names a location, so the tip does not
        // depend on a contact match.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0201 555 999");
        assertEquals("Incoming location: North City", tipText());

        // The close button removes the only overlay window the ringing call added.
        windows().get(0).findViewById(R.id.ImageView_PhoneLocationTip_Close).performClick();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void outgoingCallShowsOutgoingTipAndUnknownNumberShowsNone() throws Exception {
        service = startService();
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, "0999");
        // An outgoing call whose number gives no location adds no tip, so tipText returns null.
        app.sendBroadcast(intent);
        idle();
        assertNull(tipText());

        // The same intent is sent again with its number extra replaced.
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, "0203111");
        app.sendBroadcast(intent);
        idle();
        assertEquals("Outgoing location: Harbor Town", tipText());

        // Returning to idle removes the outgoing tip just as it removes an incoming one.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void callDuringLoadingGetsItsTipWhenLoadingEnds() throws Exception {
        // The service is not started yet, so the ringing number is only kept in the static
        // lastNumber.
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0202333");
        assertEquals("0202333", BearDialerService.lastNumber);
        service = startService();
        assertEquals("Incoming location: South City", tipText());
        // Starting shows the pending call's tip and then clears lastNumber, so that call's tip is
        // not shown a second time.
        assertNull(BearDialerService.lastNumber);
    }

    @Test
    public void draggedTipKeepsItsPlaceNextCallAndCentresWhenSet() throws Exception {
        service = startService();
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0201555");
        View tip = windows().get(0);
        // A drag of 60 right and 120 down; the test asserts only that the tip left the origin, not
        // the exact offset.
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 160, 220, 0));
        tip.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 160, 220, 0));
        int x = service.popupLayoutParams.x;
        int y = service.popupLayoutParams.y;
        assertTrue(x != 0 || y != 0);
        // Ending the call stores x in AppSettings.popupX and saves y to the popupY preference.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(x, AppSettings.popupX);
        assertEquals(y, prefs().getInt("popupY", 0));

        // Clearing the layout parameters makes the next ring rebuild them from settings; with
        // centring on, x becomes 0 while the saved y is kept.
        service.popupLayoutParams = null;
        AppSettings.centerHorizontal = true;
        phoneState(TelephonyManager.CALL_STATE_RINGING, "0201555");
        assertEquals(0, service.popupLayoutParams.x);
        assertEquals(y, service.popupLayoutParams.y);
    }

    @Test
    public void notificationFollowsNewCallsAndIsCancelledWhenNothingIsNew() throws Exception {
        // A new missed call present before start, so the notification must appear as soon as the
        // service loads.
        Uri call = addCall("0201555123", CallLog.Calls.MISSED_TYPE, 2000L, 30, 1);
        service = startService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("New calls", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());

        ContentValues read = new ContentValues();
        read.put("new", 0);
        // Clearing the row's "new" column and letting the reload run leaves nothing new, which
        // cancels the notification.
        app.getContentResolver().update(call, read, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shadowOf(nm).size());

        // a new message shows only while the status-bar setting is on
        AppSettings.notifyMessageOnStatusBar = false;
        // The message is new, but with the status-bar setting off the reload must not post
        // anything.
        addSms("0201555123", "new", 1, 3000L, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shadowOf(nm).size());
        AppSettings.notifyMessageOnStatusBar = true;
        // Once the setting is back on, a direct refresh shows the message the reload already
        // picked up, now as "New messages".
        service.refreshNotification();
        assertEquals("New messages", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void smsReceivedVibratesWhenTheSettingIsOn() throws Exception {
        AppSettings.vibrateNewMessage = true;
        // The service is never started here, so the SMS_RECEIVED broadcast alone must cause the
        // vibration.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        idle();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void newCallReachesStoreAndVisibleScreensAndMarksHiddenOnes() throws Exception {
        service = startService();
        BearDialerService.callLogVisible = true;
        // Two calls inside one three-second window must both reach the store, giving a count of 2.
        addCall("0201555123", CallLog.Calls.OUTGOING_TYPE, 5000L, 30, 0);
        addCall("0201555123", CallLog.Calls.OUTGOING_TYPE, 6000L, 30, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(2, service.callLogManager.getCallCount("Alice"));
        assertTrue(sent(CALLLOG_CHANGED));
        // The detail screen is not marked visible, so instead of a broadcast its cache entry is
        // flagged as changed.
        assertTrue(service.callLogCache.hasChanged("BearDialerCallLogDetailActivity"));
    }

    @Test
    public void newMessageAndNewContactReloadTheirStores() throws Exception {
        service = startService();
        BearDialerService.contactsVisible = true;
        // The message comes from a number no contact has yet; Bob is added with that number only
        // afterwards.
        addSms("0202000", "new one", 1, System.currentTimeMillis(), 0);
        addContact("Bob", "0202000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BearDialerService.contactsVisible = false;

        assertEquals("Bob", service.contactIndex.getDisplayName("0202000"));
        // The message is found under "Bob", so the message store resolves names with the contact
        // index updated by the same round of reloads.
        assertTrue(service.messageStore.hasEntry("Bob"));
        assertTrue(sent("com.privoro.beardialer.broadcast.action.sms_conversation_changed"));
        assertTrue(sent("com.privoro.beardialer.broadcast.action.contact_changed"));
        assertTrue(service.smsChatCache.hasChanged("BearDialerSmsConversationActivity"));
    }

    @Test
    public void deliveryReportMarksTheMessageAndShowsTheToast() throws Exception {
        Uri sms = addSms("0201555123", "out", 2, System.currentTimeMillis(), 1);
        service = startService();
        // setPackage limits the broadcast to this app; the ordered send starts with RESULT_OK as
        // the result code the receiver reads.
        Intent intent = new Intent("com.privoro.beardialer.broadcast.action.sms_delivered").setPackage(app.getPackageName());
        intent.putExtra("Name", "Alice");
        intent.putExtra("Address", "0201555123");
        // The message id is the row id taken from the last segment of the inserted Uri.
        intent.putExtra("SMSId", sms.getLastPathSegment());
        app.sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, null, null);
        idle();

        assertEquals("SMS delivered to Alice", ShadowToast.getTextOfLatestToast());
        android.database.Cursor c = app.getContentResolver().query(sms, new String[]{"status"}, null, null, null);
        assertTrue(c.moveToFirst());
        // After the delivery report the row's status column holds 0.
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void screenNotificationsAreRelayedAndReloadContactReloadsLater() throws Exception {
        service = startService();
        BearDialerService.callLogVisible = true;
        // A screen reports a call-log change; with the call log visible the service relays it as
        // calllog_changed and flags the main screen's cache.
        app.sendBroadcast(new Intent(ACTION + "notify_service_calllog_changed").setPackage(app.getPackageName()));
        idle();
        assertTrue(sent(CALLLOG_CHANGED));
        assertTrue(service.callLogCache.hasChanged("BearDialerActivity"));

        BearDialerService.contactsVisible = true;
        app.sendBroadcast(new Intent(ACTION + "reload_contact").setPackage(app.getPackageName()));
        idle();
        // reload_contact is not answered at once; contact_changed is sent only after the delayed
        // reload runs.
        assertFalse(sent(ACTION + "contact_changed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        BearDialerService.contactsVisible = false;
        assertTrue(sent(ACTION + "contact_changed"));
    }

    @Test
    public void minuteTickReloadsAfterACallAndOnceADay() throws Exception {
        service = startService();
        // Going idle marks a call-log reload as due, so the first minute tick below is used for
        // that reload.
        phoneState(TelephonyManager.CALL_STATE_IDLE, null);
        AppSettings.lastRefreshTime = 0;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // The first tick performs the due reload and clears the flag, leaving lastRefreshTime at
        // 0, so it does not also count as the daily refresh.
        assertFalse(BearDialerService.callLogReloadDue);
        assertEquals(0, AppSettings.lastRefreshTime);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // The second tick performs the daily refresh and records its time.
        long day = AppSettings.lastRefreshTime;
        assertTrue(day > 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // A third tick in the same day leaves the recorded time unchanged, so the refresh runs
        // once a day.
        assertEquals(day, AppSettings.lastRefreshTime);
    }
}
