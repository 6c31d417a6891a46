/*
 * Robolectric tests for the communication detail screen of one display name, checking rendered
 * list rows, popups, started intents and shared settings. setUp resets static flags and
 * AppSettings, then seeds Alice's two calls, two SMS and one MMS, plus a missed call from another
 * number. Each test calls open, which builds the activity from a "show" intent and waits in settle
 * for the load, remove and confirm worker threads. The helpers tap, longPress, click and started
 * then act on the list and read back the most recent dialog or the next started intent. threadId
 * and the AppSettings fields are static, so every test depends on setUp running first.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.ACTION;
import static com.privoro.beardialer.TestData.addCall;
import static com.privoro.beardialer.TestData.addContact;
import static com.privoro.beardialer.TestData.addMms;
import static com.privoro.beardialer.TestData.addSms;
import static com.privoro.beardialer.TestData.bindService;
import static com.privoro.beardialer.TestData.destroyWithFailingUnbind;
import static com.privoro.beardialer.TestData.dialog;
import static com.privoro.beardialer.TestData.freshApp;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.registered;
import static com.privoro.beardialer.TestData.text;
import static com.privoro.beardialer.TestData.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BearDialerCommDetailActivityTest {
    /**
     * Prefix for comparing the class names of the components in started intents.
     */
    static final String PKG = "com.privoro.beardialer.";
    /**
     * Base time in milliseconds. Seeded entries are offset from it by whole minutes, so their list
     * order is known: call at T, SMS at +1 min, call at +2, SMS at +3, MMS at +4.
     */
    static final long T = 1700000000000L;
    /**
     * Expected row texts for Alice in time order. Entry 1 is also the body of her first SMS, so
     * the link popup finds a domain and a bare number in it.
     */
    static final List<String> ALICE = Arrays.asList("Incoming call  0:30", "see http://example.org or 2125550100",
            "Outgoing call  0:30", "ok", "[Multimedia message]");

    Application app;
    ActivityController<BearDialerCommDetailActivity> controller;
    BearDialerCommDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        app = freshApp();
        // These statics outlive a single test, so each one is set to a known value before seeding.
        BearDialerService.callLogDetailVisible = false;
        // -1 matches no thread id, so no earlier load is treated as the current one.
        BearDialerCommDetailActivity.threadId = -1;
        AppSettings.theme = 0;
        AppSettings.displayStyle = 0;
        AppSettings.dateStyle = 1;
        AppSettings.timeStyle = 1;
        // -1 keeps every SMS in the list, which gives the five rows that most tests expect;
        // typePopup sets 1 to leave the SMS out.
        AppSettings.integrateMsgLimit = -1;
        // The type popup test checks that leaving for another screen overwrites this with 1 or 2.
        AppSettings.callLogViewMode = 3;
        addContact("Alice", "0201555123");
        // Call types 1, 2 and 3 render as Incoming, Outgoing and Missed call in the rows asserted
        // below.
        addCall("0201555123", 1, T, 30, 0);
        addSms("0201555123", ALICE.get(1), 1, T + 60000);
        addCall("0201555123", 2, T + 120000, 30, 0);
        addSms("0201555123", "ok", 2, T + 180000);
        // The MMS date is passed in seconds, hence the division; it still sorts last at T + 4 min.
        addMms("0201555123", (T + 240000) / 1000);
        // Lies between Alice's entries in time but belongs to another number, so it only shows
        // after newIntent switches to that number.
        addCall("0409555000", 3, T + 30000, 30, 0);
        bindService();
    }

    /** Runs the main looper and joins the screen's worker threads until the list has settled. */
    void settle() throws Exception {
        // A load can post work that starts further threads, so four rounds of idle-then-join are
        // run; the final idle delivers what the last threads posted.
        for (int i = 0; i < 4; i++) {
            idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The 5 s bound on each join makes a stuck worker fail an assertion instead of
                // hanging the run.
                if (t instanceof CommDetailLoadThread || t instanceof CommDetailRemoveThread || t instanceof DialogConfirmThread) t.join(5000);
            }
        }
        idle();
    }

    void later() throws Exception {
        // Advances the main looper clock 3 s so that work posted with a delay runs before the
        // threads are joined.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
    }

    void open(String name) throws Exception {
        // setup() carries the activity through create, start and resume with the "show" action and
        // the DisplayName extra.
        controller = Robolectric.buildActivity(BearDialerCommDetailActivity.class,
                new Intent(app, BearDialerCommDetailActivity.class).setAction(ACTION + "show").putExtra("DisplayName", name)).setup();
        activity = controller.get();
        settle();
    }

    List<String> rows() {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, so the text reflects the adapter's current
            // data rather than recycled views.
            texts.add(text(activity.adapter.getView(i, null, activity.listView), R.id.TextView_CommDetailItem_Text));
        }
        return texts;
    }

    void tap(int row) {
        // Passes no view; the position and id both equal the row index.
        activity.listView.performItemClick(null, row, row);
    }

    Dialog longPress(int row) {
        // ListView offers no perform call for long clicks, so the listener is invoked directly;
        // dialog() then returns the popup it showed.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, row, row);
        return dialog();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    Intent started() {
        // getNextStartedActivity consumes the intent it returns, so successive calls walk the
        // started intents and yield null when none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensTheCallsAndMessagesOfANameByTime() throws Exception {
        // Denies the read-phone-state permission to check that the list still loads without it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        open("Alice");
        assertEquals("Alice", text(activity.getWindow().getDecorView(), R.id.TextView_CommDetail_Header_DisplayName));
        assertEquals(ALICE, rows());
        // newIntent reuses the same activity; the other number has only the type 3 call, so a
        // single missed-call row is expected.
        controller.newIntent(new Intent(ACTION + "show").putExtra("DisplayName", "0409555000"));
        settle();
        assertEquals(Arrays.asList("Missed call"), rows());
    }

    @Test
    public void tapDialsACallListsTheLinksOfAMessageAndOpensAnMms() throws Exception {
        open("Alice");
        // A call row dials its own number straight away with ACTION_CALL.
        tap(0);
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0201555123", dial.getDataString());
        // A message row with links opens a chooser; urlEntries holds one HashMap per link, whose
        // "Label" is the text shown.
        tap(1);
        Dialog links = dialog();
        List<String> labels = new ArrayList<String>();
        for (Object row : activity.urlEntries) labels.add((String) ((HashMap) row).get("Label"));
        assertEquals(Arrays.asList("example.org", "2125550100"), labels);
        ((ListView) links.findViewById(R.id.ListView_Popup_SelectNumber)).performItemClick(null, 1, 1);
        assertTrue(text(dialog(), R.id.TextView_Popup_PressContactDetail_Info).endsWith("No.: 2125550100"));
        click(dialog(), R.id.RelativeLayout_Popup_PressContactDetai_Message);
        assertEquals("smsto:2125550100", started().getDataString());
        // Row 4 is the only seeded MMS, so the screen opens the MMS provider uri with id 1.
        tap(4);
        assertEquals("content://mms/1", started().getDataString());
    }

    @Test
    public void longPressOffersTheActionsOfACallOrMessageAndRemovesAfterConfirming() throws Exception {
        open("Alice");
        Dialog popup = longPress(0);
        // The info text starts with the call type, the resolved contact name and the time.
        assertTrue(text(popup, R.id.TextView_Popup_LongPressDialDetail_Info).startsWith("Incoming call\nName: Alice\nTime: "));
        assertEquals("View contact", text(popup, R.id.TextView_Popup_LongPressDialDetail_Contact));
        click(popup, R.id.RelativeLayout_Popup_LongPressDialDetail_IPDial);
        Intent ipCall = started();
        assertEquals(Intent.ACTION_CALL, ipCall.getAction());
        assertEquals("tel:0201555123", ipCall.getDataString());
        // Remove goes through a Yes/No window. After settle the incoming call is gone and every
        // later row shifts up by one.
        click(longPress(0), R.id.RelativeLayout_Popup_LongPressDialDetail_Remove);
        click(dialog(), R.id.Button_ChoiceWindow_Yes);
        settle();
        assertEquals(Arrays.asList(ALICE.get(1), ALICE.get(2), "ok", ALICE.get(4)), rows());

        // Row 2 is now the "ok" SMS; Copy body puts that body on the clipboard.
        click(longPress(2), R.id.RelativeLayout_Popup_LongPressSmsDetail_CopyBody);
        assertEquals("ok", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // Row 3 is the MMS. Its Forward item has no listener and its Copy body label is drawn grey
        // (0xFFB0B0B0).
        Dialog mms = longPress(3);
        assertFalse(mms.findViewById(R.id.RelativeLayout_Popup_LongPressSmsDetail_Forward).hasOnClickListeners());
        assertEquals(0xFFB0B0B0, ((TextView) mms.findViewById(R.id.TextView_Popup_LongPressSmsDetail_CopyBody)).getCurrentTextColor());
        click(longPress(2), R.id.RelativeLayout_Popup_LongPressSmsDetail_Remove);
        click(dialog(), R.id.Button_ChoiceWindow_Yes);
        // This removal is only visible after the delayed step that later() runs.
        later();
        assertEquals(Arrays.asList(ALICE.get(1), ALICE.get(2), ALICE.get(4)), rows());
    }

    @Test
    public void typePopupIntegratesAllMessagesOrLeavesForTheOtherScreens() throws Exception {
        AppSettings.integrateMsgLimit = 1;
        open("Alice");
        // With the limit at 1 the two SMS rows are left out, leaving the calls and the MMS (rows
        // 0, 2, 4).
        assertEquals(Arrays.asList(ALICE.get(0), ALICE.get(2), ALICE.get(4)), rows());
        click(R.id.ImageView_CommDetail_Bottom_Type);
        ImageView tick = (ImageView) dialog().findViewById(R.id.ImageView_Popup_SelectActivityType_IntegrateAllSms);
        // The tick is unchecked because not all messages are integrated yet.
        assertEquals(R.drawable.check_001_unchecked, shadowOf(tick.getDrawable()).getCreatedFromResId());
        click(dialog(), R.id.RelativeLayout_SelectActivityType_IntegrateAllSms);
        settle();
        assertEquals(ALICE, rows());

        click(R.id.ImageView_CommDetail_Bottom_Type);
        // The missed-calls item leaves for the call log detail screen with DisplayType 3 and the
        // same name, sets callLogViewMode to 1 and finishes this screen.
        click(dialog(), R.id.RelativeLayout_SelectActivityType_CallLogMissed);
        Intent calls = started();
        assertEquals(PKG + "BearDialerCallLogDetailActivity", calls.getComponent().getClassName());
        assertEquals(3, calls.getIntExtra("DisplayType", -1));
        assertEquals("Alice", calls.getStringExtra("DisplayName"));
        assertEquals(1, AppSettings.callLogViewMode);
        assertTrue(activity.isFinishing());
        click(R.id.ImageView_CommDetail_Bottom_Type);
        // The message item opens the SMS detail screen instead and stores mode 2.
        click(dialog(), R.id.RelativeLayout_SelectActivityType_Message);
        assertEquals(PKG + "BearDialerSmsDetailActivity", started().getComponent().getClassName());
        assertEquals(2, AppSettings.callLogViewMode);
    }

    @Test
    public void menuButtonContextMenuAndWheelRunTheEntries() throws Exception {
        open("Alice");
        click(R.id.ImageView_CommDetail_Bottom_Menu);
        // The menu shows the Timeline label with "(++)"; the SmsDiary item has no click listener.
        assertEquals("Timeline (++)", text(dialog(), R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline));
        assertFalse(dialog().findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_SmsDiary).hasOnClickListeners());
        click(dialog(), R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Diary);
        Intent diary = started();
        assertEquals(PKG + "BearDialerCallLogDetailActivity", diary.getComponent().getClassName());
        // The Diary item opens the call log detail screen with DisplayType 0.
        assertEquals(0, diary.getIntExtra("DisplayType", -1));
        click(R.id.ImageView_CommDetail_Bottom_Menu);
        click(dialog(), R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting);
        assertEquals(PKG + "BearDialerSettingActivity", started().getComponent().getClassName());

        View menu = activity.findViewById(R.id.ImageView_CommDetail_Bottom_Menu);
        // Holding the menu icon down for a second of looper time brings up the wheel; the touch
        // value is the y coordinate.
        touch(menu, MotionEvent.ACTION_DOWN, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.menuWheelLayout.getVisibility());
        // The drag distance is derived from the wheel's own row height so that it lands 3.5 rows
        // up whatever the screen metrics.
        float row = activity.longClickListener.rowHeight();
        touch(menu, MotionEvent.ACTION_MOVE, 1000 - row * 3.5f);
        touch(menu, MotionEvent.ACTION_UP, 1000 - row * 3.5f);
        assertEquals(View.GONE, activity.menuWheelLayout.getVisibility());
        assertEquals(PKG + "BearDialerCallLogDetailActivity", started().getComponent().getClassName());
    }

    @Test
    public void refreshesOnChangesWhileVisibleOnResumeWhenDirtyAndOnSettingChanges() throws Exception {
        open("Alice");
        // While the screen is visible, a new missed call is picked up after the delayed refresh
        // and appended as row 5.
        addCall("0201555123", 3, T + 300000, 30, 0);
        later();
        assertEquals("Missed call", rows().get(5));
        // While paused, a new SMS does not change the list (still 6 rows). Resume then reloads it,
        // and the SMS shows as row 6.
        controller.pause();
        addSms("0201555123", "later", 1, T + 400000);
        later();
        assertEquals(6, rows().size());
        controller.resume();
        settle();
        assertEquals("later", rows().get(6));

        // The id of the current load. A changed dateStyle seen on resume must start a new load and
        // re-render dates in the new style.
        long load = BearDialerCommDetailActivity.threadId;
        AppSettings.dateStyle = 2;
        controller.pause().resume();
        settle();
        assertNotEquals(load, BearDialerCommDetailActivity.threadId);
        assertTrue(text(activity.adapter.getView(0, null, activity.listView), R.id.TextView_CommDetailItem_Date)
                .matches("\\d\\d/\\d\\d/2023 \\d\\d:\\d\\d"));
        // A changed theme on resume finishes the screen and restarts it with the same DisplayName.
        AppSettings.theme = 1;
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        Intent again = started();
        assertEquals(PKG + "BearDialerCommDetailActivity", again.getComponent().getClassName());
        assertEquals("Alice", again.getStringExtra("DisplayName"));
    }

    @Test
    public void onlyTheNewestLoadIsShown() throws Exception {
        open("Alice");
        // A load for the other number is run on the test thread while its id is marked current.
        // Starting Alice's load then replaces threadId, and only her rows remain.
        CommDetailLoadThread stale = new CommDetailLoadThread(activity, "0409555000", -1, 0, -1);
        BearDialerCommDetailActivity.threadId = stale.getId();
        stale.run();
        activity.startDetailThread("Alice", -1, 0, 0);
        settle();
        assertEquals(ALICE, rows());
    }

    @Test
    public void wheelReleasedOnTheIconAndAPlainSmsTapDoNothing() throws Exception {
        open("Alice");
        View menu = activity.findViewById(R.id.ImageView_CommDetail_Bottom_Menu);
        touch(menu, MotionEvent.ACTION_DOWN, 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Releasing at the press position picks no entry: the wheel hides and nothing starts.
        touch(menu, MotionEvent.ACTION_UP, 1000);
        assertEquals(View.GONE, activity.menuWheelLayout.getVisibility());
        // Row 3 is the plain "ok" SMS. With no links, a tap neither starts anything nor shows a
        // dialog.
        tap(3);
        assertEquals(null, started());
        assertEquals(null, dialog());
    }

    @Test
    public void appBroadcastsShowInfoAndCloseTheScreenWhoseReceiverGoesEvenIfUnbindFails() throws Exception {
        open("Alice");
        // The app's show_info_window broadcast shows a choice window with the Content text, and
        // login_canceled finishes the screen.
        app.sendBroadcast(new Intent(ACTION + "show_info_window").putExtra("Title", "Hello").putExtra("Content", "there"));
        idle();
        assertEquals("there", text(dialog(), R.id.TextView_ChoiceWindow_Info));
        app.sendBroadcast(new Intent(ACTION + "login_canceled"));
        idle();
        assertTrue(activity.isFinishing());
        // Destroys while unbinding from the service throws; the screen's receiver must still be
        // unregistered.
        destroyWithFailingUnbind(controller);
        assertFalse(registered(CommDetailBroadcastReceiver.class));
    }
}
