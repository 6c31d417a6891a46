/*
 * Robolectric tests of the call-log detail screen for one name. setUp seeds Alice with three calls
 * of different types, binds the service and opens the screen for "Alice" with DisplayType 0; each
 * test then acts through clicks, popups, touch events, broadcasts or lifecycle steps. The tests
 * check row text and order, read-marking, type filtering and switching to other detail screens,
 * the row and menu popups, and the press-and-drag menu wheel. They also check refreshes while
 * visible or hidden, recreation on theme change, and receiver removal on destroy.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.ACTION;
import static com.privoro.beardialer.TestData.addCall;
import static com.privoro.beardialer.TestData.addContact;
import static com.privoro.beardialer.TestData.bindService;
import static com.privoro.beardialer.TestData.destroyWithFailingUnbind;
import static com.privoro.beardialer.TestData.dialog;
import static com.privoro.beardialer.TestData.freshApp;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.registered;
import static com.privoro.beardialer.TestData.tap;
import static com.privoro.beardialer.TestData.text;
import static com.privoro.beardialer.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.privoro.beardialer.c.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BearDialerCallLogDetailActivityTest {
    /**
     * Alice's number; row text and tel:/smsto: data are checked against it.
     */
    static final String ALICE = "0201555123";

    Application app;
    BearDialerService service;
    ActivityController<BearDialerCallLogDetailActivity> controller;
    BearDialerCallLogDetailActivity activity;

    /**
     * The service's visibility flags and the AppSettings values are static, so they are reset
     * before every test.
     */
    @Before
    public void setUp() throws Exception {
        app = freshApp();
        BearDialerService.callLogVisible = BearDialerService.contactsVisible = false;
        BearDialerService.callLogDetailVisible = BearDialerService.smsDetailVisible = false;
        AppSettings.theme = AppSettings.displayStyle = 0;
        AppSettings.displayNumber = AppSettings.displayLocationOnList = true;
        AppSettings.smsDefaultText = "";
        AppSettings.callLogViewMode = 1;
        addContact("Alice", ALICE);
        // Incoming call of 65 s at 1000 ms, outgoing 5 s at 2000 ms, missed 12 s at 3000 ms; only
        // the missed call has the last argument set to 1.
        addCall(ALICE, CallLog.Calls.INCOMING_TYPE, 1000L, 65, 0);
        addCall(ALICE, CallLog.Calls.OUTGOING_TYPE, 2000L, 5, 0);
        addCall(ALICE, CallLog.Calls.MISSED_TYPE, 3000L, 12, 1);
        // The service is bound before the screen opens, so the first load can use its data.
        service = bindService();
        open("Alice", 0);
    }

    void open(String name, int type) {
        controller = Robolectric.buildActivity(BearDialerCallLogDetailActivity.class, show(name, type)).setup();
        activity = controller.get();
        idle();
    }

    Intent show(String name, int type) {
        // DisplayType picks which calls are listed: 0 shows all, and 2 lists only the outgoing
        // one.
        return new Intent(ACTION + "show").setClass(app, BearDialerCallLogDetailActivity.class)
                .putExtra("DisplayName", name).putExtra("DisplayType", type);
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.ListView_CallLogDetail);
    }

    int rows() {
        return list().getAdapter().getCount();
    }

    /** Type, date and info of a row as its view shows them. */
    String row(int i) {
        // Builds a fresh row view from the adapter so the test reads exactly the text a row
        // displays.
        View v = list().getAdapter().getView(i, null, list());
        return text(v, R.id.TextView_CallLogDetail_Item_Type) + "|" + text(v, R.id.TextView_CallLogDetail_Item_Date)
                + "|" + text(v, R.id.TextView_CallLogDetail_Item_Info);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void longPressRow(int position) {
        list().getOnItemLongClickListener().onItemLongClick(list(), null, position, position);
        idle();
    }

    @Test
    public void opensNameWithItsCallsNewestFirstAndMarksThemRead() {
        assertEquals("Alice", text(activity.getWindow().getDecorView(), R.id.TextView_CallLogDetail_Header_DisplayName));
        assertEquals(3, rows());
        // Newest first: the missed call shows how long it rang ("Rang: 12s") and no duration.
        assertTrue(row(0), row(0).matches("(?s)Missed\\|.*\\|Rang: 12s\n.*"));
        assertTrue(row(1).startsWith("Outgoing|"));
        // 65 s prints as "1:05". The date is 1970-01-01 because the call is 1000 ms after the
        // epoch; the hour digits are left open since they depend on the time zone. Location and
        // number follow on separate lines.
        assertTrue(row(2), row(2).matches("Incoming\\|1970-01-01 \\d\\d:\\d\\d\\|Duration: 1:05\nLoc\\.: North City\nNo\\.: " + ALICE));
        // Opening the screen clears the new flag on the missed call, so no call is left unread.
        Cursor unread = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "new = 1", null, null);
        assertEquals(0, unread.getCount());
        unread.close();
    }

    @Test
    public void typePopupFiltersTheListOrLeavesForMessages() {
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        // The missed-only filter leaves one row; choosing all calls brings back three.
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
        // Leaving for the message screen also saves view mode 2, and this screen finishes.
        assertEquals(2, AppSettings.callLogViewMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowTapDialsAndLongPressPopupActsOnTheCall() throws Exception {
        list().performItemClick(null, 0, 0);
        // A plain tap on a row dials right away.
        assertEquals(Intent.ACTION_CALL, started().getAction());

        longPressRow(0);
        String info = text(dialog(), R.id.TextView_Popup_LongPressDialDetail_Info);
        // The popup text starts with the call type and name and ends with the number.
        assertTrue(info, info.startsWith("Missed call\nName: Alice\nTime: ") && info.endsWith("No.: " + ALICE));
        assertEquals("View contact", text(dialog(), R.id.TextView_Popup_LongPressDialDetail_Contact));
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_Contact);
        assertTrue(started().getData().toString().startsWith("content://com.android.contacts/contacts/"));
        longPressRow(0);
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_IPDial);
        // IP dial and message both use the row's number.
        assertEquals("tel:" + ALICE, started().getData().toString());
        longPressRow(0);
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_Message);
        assertEquals("smsto:" + ALICE, started().getData().toString());

        longPressRow(0);
        tap(R.id.RelativeLayout_Popup_LongPressDialDetail_Remove);
        assertTrue(dialog().isShowing());
        // Removal needs confirmation. Once confirmed, the missed row is deleted and the outgoing
        // call becomes newest.
        tap(R.id.Button_ChoiceWindow_Yes);
        waitFor(() -> rows() == 2);
        assertEquals(2, rows());
        assertTrue(row(0).startsWith("Outgoing|"));
    }

    @Test
    public void menuButtonAndMenuWheelOpenTheNameMenu() {
        click(R.id.ImageView_CallLogDetail_Bottom_Menu);
        Dialog menu = dialog();
        assertEquals("Timeline (++)", text(menu, R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline));
        // In this menu the message-diary row gets no click listener.
        assertFalse(menu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsDiary).hasOnClickListeners());
        tap(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Diary);
        assertEquals("Alice", started().getStringExtra("DisplayName"));
        click(R.id.ImageView_CallLogDetail_Bottom_Menu);
        tap(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Statistics);
        String stats = text(dialog(), R.id.TextView_ChoiceWindow_Info);
        // Statistics shows a count and total time per type: one missed call of 12 s.
        assertTrue(stats, stats.contains("Missed: 1, 0:12"));
        click(R.id.ImageView_CallLogDetail_Bottom_Menu);
        tap(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting);
        assertEquals("com.privoro.beardialer.BearDialerSettingActivity", started().getComponent().getClassName());

        // press and hold the menu icon, drag up and to the right (the second entry), release
        View icon = activity.findViewById(R.id.ImageView_CallLogDetail_Bottom_Menu);
        // Holding for 600 ms opens the wheel. The drag from (100,500) to (170,410) goes right and
        // up to the second entry, and releasing there opens that entry's window, titled "Timeline"
        // without the suffix.
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout_MenuWheel).getVisibility());
        assertEquals("Timeline (++)", activity.menuTitles.get(1));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 170, 410, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 170, 410, 0));
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.RelativeLayout_MenuWheel).getVisibility());
        assertEquals("Timeline", text(dialog(), R.id.TextView_ChoiceWindow_Title));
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
        addCall(ALICE, "Alice", CallLog.Calls.OUTGOING_TYPE, 4000L, 7, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(4, rows());

        // a new call while hidden: the screen is marked dirty and reloads on resume
        controller.pause();
        addCall(ALICE, "Alice", CallLog.Calls.INCOMING_TYPE, 5000L, 8, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The call added while paused does not reach the list until resume.
        assertEquals(4, rows());
        controller.resume();
        assertEquals(5, rows());

        // a theme change recreates the screen for the same name
        AppSettings.theme = 1;
        // A changed theme makes resume finish the screen and restart it with the same name.
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        Intent intent = started();
        assertEquals(BearDialerCallLogDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alice", intent.getStringExtra("DisplayName"));
    }

    @Test
    public void listLoadsOnDataLoadedWhenTheServiceWasNotReady() {
        // The service is not ready at open, so the list stays empty until the data-loaded
        // broadcast.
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
        // A new intent reloads for its own type; type 2 leaves only the outgoing call.
        controller.newIntent(show("Alice", 2));
        idle();
        assertEquals(1, rows());
        assertTrue(row(0).startsWith("Outgoing|"));
        AppSettings.displayNumber = AppSettings.displayLocationOnList = false;
        // Display settings reload the rows in place without recreating the screen; with number and
        // location off, the info line ends at the duration.
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        assertTrue(row(0), row(0).endsWith("|Duration: 0:05"));
    }

    @Test
    public void currentTypeRowOnlyClosesAndMixedRowLeaves() {
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        // The list is emptied by hand so that any reload would show up as rows.
        activity.detailItems.clear();
        Dialog popup = tap(R.id.RelativeLayout_SelectActivityType_CallLog);
        // Picking the type already shown only closes the popup; no reload happens, so the list
        // stays at 0.
        assertFalse(popup.isShowing());
        assertEquals(0, activity.detailItems.size());
        click(R.id.ImageView_CallLogDetail_Bottom_Type);
        tap(R.id.RelativeLayout_SelectActivityType_CallLogAndMsg);
        assertEquals("com.privoro.beardialer.BearDialerCommDetailActivity", started().getComponent().getClassName());
        // The mixed row opens the combined screen and saves view mode 3.
        assertEquals(3, AppSettings.callLogViewMode);
    }

    @Test
    public void infoWindowAndLoginCanceledBroadcastsAndTheReceiverGoesEvenIfUnbindFails() {
        // The info-window broadcast opens a dialog showing its Content, and login_canceled
        // finishes the screen.
        app.sendBroadcast(new Intent(ACTION + "show_info_window").putExtra("Title", "T").putExtra("Content", "C"));
        idle();
        assertEquals("C", text(dialog(), R.id.TextView_ChoiceWindow_Info));
        app.sendBroadcast(new Intent(ACTION + "login_canceled"));
        idle();
        assertTrue(activity.isFinishing());
        destroyWithFailingUnbind(controller);
        // Even when unbinding fails, destroy must still unregister the receiver.
        assertFalse(registered(CallLogDetailReceiver.class));
    }
}
