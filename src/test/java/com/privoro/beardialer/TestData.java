package com.privoro.beardialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privoro.beardialer.stubs.ProviderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: data put into the provider stand-in, the started service, the looper, dialogs and views. */
class TestData {
    static final String ACTION = "com.privoro.beardialer.broadcast.action.";
    static final String DATA_LOADED = ACTION + "calllog_done_service_data_loaded";

    /** The application with a fresh provider stand-in, the phone-state permission granted and the service not loaded. */
    static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BearDialerService.loading = false;
        return app;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BearDialerSettings", Context.MODE_PRIVATE);
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact with one mobile number; its id. */
    static long addContact(String name, String number) {
        ContentValues c = new ContentValues();
        c.put("display_name", name);
        long id = Long.parseLong(resolver().insert(ContactsContract.Contacts.CONTENT_URI, c).getLastPathSegment());
        addNumber(id, number, "2");
        return id;
    }

    /** Another number of the contact, of the phone type given (null: none). */
    static void addNumber(long contact, String number, String type) {
        ContentValues p = new ContentValues();
        p.put("contact_id", contact);
        p.put("data1", number);
        p.put("data2", type);
        resolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, p);
    }

    /** A call of type (1 in, 2 out, 3 missed) lasting duration seconds; isNew 1 while not yet seen. */
    static Uri addCall(String number, int type, long date, int duration, int isNew) {
        return addCall(number, null, type, date, duration, isNew);
    }

    /** The same, with the name the call log keeps for the number. */
    static Uri addCall(String number, String name, int type, long date, int duration, int isNew) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("name", name);
        v.put("type", type);
        v.put("date", date);
        v.put("duration", duration);
        v.put("new", isNew);
        return resolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** A message of type (1 received, 2 sent, 3 draft) that has been read. */
    static Uri addSms(String address, String body, int type, long date) {
        return addSms(address, body, type, date, 1);
    }

    static Uri addSms(String address, String body, int type, long date, int read) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("type", type);
        v.put("read", read);
        v.put("date", date);
        return resolver().insert(Uri.parse("content://sms"), v);
    }

    /** A received multimedia message from address, dated in seconds as the provider keeps them. */
    static Uri addMms(String address, long dateSeconds) {
        ContentValues mms = new ContentValues();
        mms.put("date", dateSeconds);
        mms.put("msg_box", 1);
        Uri uri = resolver().insert(Uri.parse("content://mms"), mms);
        ContentValues addr = new ContentValues();
        addr.put("address", address);
        addr.put("type", 137);
        resolver().insert(Uri.parse(uri + "/addr"), addr);
        return uri;
    }

    /** Creates the service as the host does and waits for its init thread to load the stores and tell the screens. */
    static BearDialerService startService() throws InterruptedException {
        BearDialerService service = Robolectric.buildService(BearDialerService.class).create().get();
        for (int i = 0; i < 500 && !sent(DATA_LOADED); i++) {
            Thread.sleep(10);
        }
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(BearDialerService.loading);
        return service;
    }

    /** Starts the service and wires its binder, so that the screens binding to it get it. */
    static BearDialerService bindService() throws InterruptedException {
        BearDialerService service = startService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BearDialerService.class),
                new ComponentName(app, BearDialerService.class), service.onBind(null));
        return service;
    }

    static boolean sent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, 5 s at the most, and asserts it. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Sets the call state and sends the phone-state broadcast for number, as the host does. */
    static void phoneState(int state, String number) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    /** The views added to the window manager, the location tip among them. */
    static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The text of the location tip shown, or null. */
    static String tipText() {
        for (View window : windows()) {
            String tip = text(window, R.id.TextView_PhoneLocationTip);
            if (tip != null) return tip;
        }
        return null;
    }

    /** Sends view a touch event of action at (10, y); whether the view took it. */
    static boolean touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view id of owner: an activity, a dialog or a view. */
    static View view(Object owner, int id) {
        return owner instanceof Activity ? ((Activity) owner).findViewById(id)
                : owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((View) owner).findViewById(id);
    }

    /** The text of the view id of owner, or null where owner has no such view. */
    static String text(Object owner, int id) {
        View view = view(owner, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    static void click(Object owner, int id) {
        view(owner, id).performClick();
        idle();
    }

    /** Clicks the view id of the dialog shown last; that dialog. */
    static Dialog tap(int id) {
        Dialog dialog = dialog();
        click(dialog, id);
        return dialog;
    }

    /** Destroys the screen while the host's unbind throws, as it does for a service that was never bound. */
    static void destroyWithFailingUnbind(ActivityController<?> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        screen.pause().stop().destroy();
    }

    /** Whether a receiver of type, or one declared inside type, is still registered. */
    static boolean registered(Class<?> type) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(
                w -> type.isInstance(w.broadcastReceiver) || w.broadcastReceiver.getClass().getEnclosingClass() == type);
    }
}
