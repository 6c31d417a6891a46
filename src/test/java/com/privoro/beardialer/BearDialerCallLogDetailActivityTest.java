package com.privoro.beardialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.stubs.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BearDialerCallLogDetailActivityTest {
    static final String ACTION = "com.privoro.beardialer.broadcast.action.";
    static final String ALICE = "0201555123";

    Application app;
    BearDialerService service;
    ActivityController<BearDialerCallLogDetailActivity> controller;
    BearDialerCallLogDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BearDialerService.loading = false;
        BearDialerService.callLogVisible = BearDialerService.contactsVisible = false;
        BearDialerService.callLogDetailVisible = BearDialerService.smsDetailVisible = false;
        AppSettings.theme = AppSettings.displayStyle = 0;
        AppSettings.displayNumber = AppSettings.displayLocationOnList = true;
        AppSettings.smsDefaultText = "";
        AppSettings.callLogViewMode = 1;
        BearDialerServiceTest.addContact("Alice", ALICE);
        addCall(CallLog.Calls.INCOMING_TYPE, 1000L, 65, 0);
        addCall(CallLog.Calls.OUTGOING_TYPE, 2000L, 5, 0);
        addCall(CallLog.Calls.MISSED_TYPE, 3000L, 12, 1);
        service = Robolectric.buildService(BearDialerService.class).create().get();
        for (int i = 0; i < 500 && !BearDialerService.loading; i++) {
            Thread.sleep(10);
        }
        idle();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BearDialerService.class),
                new ComponentName(app, BearDialerService.class), service.onBind(null));
        open("Alice", 0);
    }

    void addCall(int type, long date, int duration, int isNew) {
        ContentValues v = new ContentValues();
        v.put("number", ALICE);
        v.put("name", "Alice");
        v.put("type", type);
        v.put("date", date);
        v.put("duration", duration);
        v.put("new", isNew);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    void open(String name, int type) {
        controller = Robolectric.buildActivity(BearDialerCallLogDetailActivity.class, show(name, type)).setup();
        activity = controller.get();
        idle();
    }

    Intent show(String name, int type) {
        return new Intent(ACTION + "show").setClass(app, BearDialerCallLogDetailActivity.class)
                .putExtra("DisplayName", name).putExtra("DisplayType", type);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.ListView_CallLogDetail);
    }

    int rows() {
        return list().getAdapter().getCount();
    }

    /** Type, date and info of a row as its view shows them. */
    String row(int i) {
        View v = list().getAdapter().getView(i, null, list());
        return text(v, R.id.TextView_CallLogDetail_Item_Type) + "|" + text(v, R.id.TextView_CallLogDetail_Item_Date)
                + "|" + text(v, R.id.TextView_CallLogDetail_Item_Info);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks a view of the popup shown last. */
    Dialog tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
        return dialog;
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void longPressRow(int position) {
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        idle();
    }

    @Test
    public void opensNameWithItsCallsNewestLastAndMarksThemRead() {
        assertEquals("Alice", text(activity.getWindow().getDecorView(), R.id.TextView_CallLogDetail_Header_DisplayName));
        assertEquals(3, rows());
        assertTrue(row(0), row(0).matches("Incoming\\|1970-01-01 \\d\\d:\\d\\d\\|Duration: 1:05\nLoc\\.: North City\nNo\\.: " + ALICE));
        assertTrue(row(1).startsWith("Outgoing|"));
        assertTrue(row(2), row(2).matches("(?s)Missed\\|.*\\|Rang: 12s\n.*"));
        Cursor unread = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "new = 1", null, null);
        assertEquals(0, unread.getCount());
        unread.close();
    }

    @Test
    public void typePopupFiltersTheListOrLeavesForMessages() {
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        tap(R.id.RelativeLayout_SelectActivityType_CallLogMissed);
        assertEquals(1, rows());
        assertTrue(row(0).startsWith("Missed|"));
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        tap(R.id.RelativeLayout_SelectActivityType_CallLog);
        assertEquals(3, rows());

        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        tap(R.id.RelativeLayout_SelectActivityType_Message);
        Intent intent = started();
        assertEquals("com.privoro.beardialer.BearDialerSmsDetailActivity", intent.getComponent().getClassName());
        assertEquals("Alice", intent.getStringExtra("DisplayName"));
        assertEquals(2, AppSettings.callLogViewMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowTapDialsAndLongPressPopupActsOnTheCall() throws Exception {
        list().performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_CALL, started().getAction());

        longPressRow(2);
        String info = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TextView_Popup_LongPressDialDetail_Info);
        assertTrue(info, info.startsWith("Missed call\nName: Alice\nTime: ") && info.endsWith("No.: " + ALICE));
        assertEquals("View contact", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TextView_Popup_LongPressDialDetail_Contact));
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_Contact);
        assertTrue(started().getData().toString().startsWith("content://com.android.contacts/contacts/"));
        longPressRow(2);
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_IPDial);
        assertEquals("tel:" + ALICE, started().getData().toString());
        longPressRow(2);
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_Message);
        assertEquals("smsto:" + ALICE, started().getData().toString());

        longPressRow(2);
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_Remove);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        tap(R.id.Button_ChoiceWindow_Yes);
        for (int i = 0; i < 500 && rows() != 2; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(2, rows());
        assertTrue(row(1).startsWith("Outgoing|"));
    }

    @Test
    public void menuButtonAndMenuWheelOpenTheNameMenu() {
        click(R.id.ImageView_CallLogDetail_Bottom_Menu);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Timeline (++)", text(menu, R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline));
        assertFalse(menu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsDiary).hasOnClickListeners());
        tap(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Diary);
        assertEquals("Alice", started().getStringExtra("DisplayName"));
        click(R.id.ImageView_CallLogDetail_Bottom_Menu);
        tap(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Statistics);
        String stats = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TextView_ChoiceWindow_Info);
        assertTrue(stats, stats.contains("Missed: 1, 0:12"));
        click(R.id.ImageView_CallLogDetail_Bottom_Menu);
        tap(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting);
        assertEquals("com.privoro.beardialer.BearDialerSettingActivity", started().getComponent().getClassName());

        // press and hold the menu icon, drag up and to the right (the second entry), release
        View icon = activity.findViewById(R.id.ImageView_CallLogDetail_Bottom_Menu);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout_MenuWheel).getVisibility());
        assertEquals("Timeline (++)", activity.menuTitles.get(1));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 170, 410, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 170, 410, 0));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.RelativeLayout_MenuWheel).getVisibility());
        assertEquals("Timeline", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TextView_ChoiceWindow_Title));
    }

    @Test
    public void bottomButtonsActAndTheScreenRefreshes() {
        click(R.id.ImageView_CallLogDetail_Bottom_Call);
        assertEquals("tel:" + ALICE, started().getData().toString());
        click(R.id.ImageView_CallLogDetail_Bottom_IPCall);
        assertEquals("tel:" + ALICE, started().getData().toString());
        click(R.id.ImageView_CallLogDetail_Bottom_Message);
        assertEquals("smsto:" + ALICE, started().getData().toString());

        // a new call while the screen is visible: the service's reload broadcasts calllog_changed
        addCall(CallLog.Calls.OUTGOING_TYPE, 4000L, 7, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, rows());

        // a new call while hidden: the screen is marked dirty and reloads on resume
        controller.pause();
        addCall(CallLog.Calls.INCOMING_TYPE, 5000L, 8, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, rows());
        controller.resume();
        assertEquals(5, rows());

        // a theme change recreates the screen for the same name
        AppSettings.theme = 1;
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        Intent intent = started();
        assertEquals(BearDialerCallLogDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alice", intent.getStringExtra("DisplayName"));
    }

    @Test
    public void listLoadsOnDataLoadedWhenTheServiceWasNotReady() {
        BearDialerService.loading = false;
        open("Alice", 0);
        assertEquals(0, rows());
        BearDialerService.loading = true;
        app.sendBroadcast(new Intent(ACTION + "calllog_done_service_data_loaded"));
        idle();
        assertEquals(3, rows());
    }

    @Test
    public void newIntentReloadsForItsTypeAndDisplaySettingsReloadInPlace() {
        controller.newIntent(show("Alice", 2));
        idle();
        assertEquals(1, rows());
        assertTrue(row(0).startsWith("Outgoing|"));
        AppSettings.displayNumber = AppSettings.displayLocationOnList = false;
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        assertTrue(row(0), row(0).endsWith("|Duration: 0:05"));
    }

    @Test
    public void currentTypeRowOnlyClosesAndMixedRowLeaves() {
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        Dialog popup = tap(R.id.RelativeLayout_SelectActivityType_CallLog);
        assertFalse(popup.isShowing());
        assertEquals(null, started());
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        tap(R.id.RelativeLayout_SelectActivityType_CallLogAndMsg);
        assertEquals("com.privoro.beardialer.BearDialerCommDetailActivity", started().getComponent().getClassName());
        assertEquals(3, AppSettings.callLogViewMode);
    }

    @Test
    public void infoWindowAndLoginCanceledBroadcasts() {
        app.sendBroadcast(new Intent(ACTION + "show_info_window").putExtra("Title", "T").putExtra("Content", "C"));
        idle();
        assertEquals("C", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.TextView_ChoiceWindow_Info));
        app.sendBroadcast(new Intent(ACTION + "login_canceled"));
        idle();
        assertTrue(activity.isFinishing());
    }
}
