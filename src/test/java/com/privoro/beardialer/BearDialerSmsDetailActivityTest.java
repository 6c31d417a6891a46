package com.privoro.beardialer;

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
import static com.privoro.beardialer.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BearDialerSmsDetailActivityTest {
    /**
     * The number setUp gives the Alice contact; messages to or from it make up the conversation
     * that "Alice" opens.
     */
    static final String ALICE = "0201555123";
    /**
     * Base time in milliseconds: tests add offsets to fix the message order, and addMms takes T /
     * 1000 because MMS dates are in seconds.
     */
    static final long T = 1700000000000L;

    Application app;
    ActivityController<BearDialerSmsDetailActivity> controller;
    BearDialerSmsDetailActivity activity;
    long aliceId;

    /**
     * The service, the screen and AppSettings keep their state in static fields that outlive a
     * test in the same JVM, so each of them is set again before any screen opens.
     */
    @Before
    public void setUp() {
        app = freshApp();
        BearDialerService.smsChatVisible = false;
        BearDialerSmsDetailActivity.currentDisplayName = null;
        BearDialerSmsDetailActivity.messageLimit = 0;
        BearDialerSmsDetailActivity.messageTotal = 0;
        AppSettings.theme = 0;
        AppSettings.displayStyle = 0;
        // With dateStyle 1 and timeStyle 1 the first test expects dates in the form 2023-11-14
        // 22:13.
        AppSettings.dateStyle = 1;
        AppSettings.timeStyle = 1;
        AppSettings.displayLocationOnList = false;
        AppSettings.smsDefaultText = "";
        aliceId = addContact("Alice", ALICE);
    }

    /** Starts the service, wires its binder, opens the screen for name and waits for rows rows. */
    void open(String name, int rows) throws InterruptedException {
        // The binder has to be wired before setup(), so that the screen's bind during creation
        // gets this service.
        bindService();
        Intent intent = new Intent(app, BearDialerSmsDetailActivity.class)
                .setAction("com.privoro.beardialer.broadcast.action.show").putExtra("DisplayName", name);
        controller = Robolectric.buildActivity(BearDialerSmsDetailActivity.class, intent).setup();
        activity = controller.get();
        // Rows arrive from a background load; waitFor fails the test if the count is not reached
        // within about 5 s.
        waitFor(() -> activity.smsItems.size() == rows);
    }

    ListItem item(int position) {
        // Each entry of smsItems is a HashMap holding the message under "BearSmsItem"; other tests
        // also read its "DateStr" and "IsShowAll" keys.
        return (ListItem) ((HashMap) activity.smsItems.get(position)).get("BearSmsItem");
    }

    TextView rowText(int position, int id) {
        ListView list = activity.conversationList;
        // Asks the adapter for a new row view with no view to reuse, so text and gravity come
        // straight from the bound data and no list layout pass is needed.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
    }

    static Dialog click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Returns the latest dialog after the click: the one the click opened, or the same dialog
        // if the click opened none.
        return dialog();
    }

    Intent started() {
        // getNextStartedActivity removes the intent it returns, so calls made in a row match the
        // launches in the order they happened.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheNamesMessagesInOrderReceivedAndSentApart() throws Exception {
        // Inserted out of date order and next to another number's message: the expected rows are
        // hi (T+1000), yo (T+2000), bye (T+3000), with "other" left out. Type 1 (received) sits
        // left and type 2 (sent) sits right.
        addSms(ALICE, "bye", 1, T + 3000);
        addSms(ALICE, "hi", 1, T + 1000);
        addSms(ALICE, "yo", 2, T + 2000);
        addSms("0309999999", "other", 1, T);
        open("Alice", 3);

        assertEquals("Alice", activity.headerDisplayName.getText().toString());
        assertEquals(3, activity.conversationList.getAdapter().getCount());
        assertEquals("hi", rowText(0, R.id.TextView_SmsDetail_Body).getText().toString());
        assertEquals("yo", rowText(1, R.id.TextView_SmsDetail_Body).getText().toString());
        assertEquals("bye", rowText(2, R.id.TextView_SmsDetail_Body).getText().toString());
        assertEquals(Gravity.LEFT, rowText(0, R.id.TextView_SmsDetail_Body).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, rowText(1, R.id.TextView_SmsDetail_Body).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertTrue(rowText(0, R.id.TextView_SmsDetail_Date).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void tappingAMessageListsItsLinksAndAnMmsOpensItsViewer() throws Exception {
        addSms(ALICE, "see http://example.com/x today", 1, T);
        // Dated T/1000 + 5 seconds, which is 5 s after the text message, so the MMS is row 1.
        Uri mmsUri = addMms(ALICE, T / 1000 + 5);
        open("Alice", 2);

        // Tapping a text row opens a picker of its links, labelled without the scheme; choosing
        // one starts ACTION_VIEW with the full URL.
        activity.conversationList.performItemClick(null, 0, 0);
        Dialog picker = dialog();
        ListView links = (ListView) picker.findViewById(R.id.ListView_Popup_SelectNumber);
        assertEquals("example.com/x", ((HashMap) links.getAdapter().getItem(0)).get("Label"));
        links.performItemClick(null, 0, 0);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/x", web.getDataString());

        activity.conversationList.performItemClick(null, 1, 0);
        assertEquals("content://mms/" + mmsUri.getLastPathSegment(), started().getDataString());
    }

    @Test
    public void longPressOffersContactForwardCopyAndConfirmedRemove() throws Exception {
        addSms(ALICE, "hello there", 1, T);
        addSms(ALICE, "second", 2, T + 1000);
        open("Alice", 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        // Calls the long-click handler directly with a null view; position 0 is the received
        // "hello there".
        activity.itemLongClickHandler.onItemLongClick(activity.conversationList, null, 0, 0);
        Dialog popup = dialog();
        assertTrue(text(popup, R.id.TextView_Popup_LongPressSmsDetail_Info).endsWith("\nhello there"));
        assertEquals("View contact", text(popup, R.id.TextView_Popup_LongPressSmsDetail_Contact));
        click(popup, R.id.RelativeLayout_Popup_LongPressSmsDetail_CopyBody);
        assertEquals("hello there", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(popup, R.id.RelativeLayout_Popup_LongPressSmsDetail_Contact);
        // The contact entry opens the contact whose id addContact returned.
        assertEquals("content://com.android.contacts/contacts/" + aliceId, started().getDataString());
        click(popup, R.id.RelativeLayout_Popup_LongPressSmsDetail_Forward);
        assertEquals("hello there", started().getStringExtra("sms_body"));

        activity.itemLongClickHandler.onItemLongClick(activity.conversationList, null, 0, 0);
        // A second long press opens a new popup. Remove asks for confirmation, and Yes deletes row
        // 0, so the reloaded list keeps only the sent "second".
        Dialog confirm = click(dialog(), R.id.RelativeLayout_Popup_LongPressSmsDetail_Remove);
        assertEquals("Confirm", text(confirm, R.id.TextView_ChoiceWindow_Title));
        assertEquals("Remove", text(confirm, R.id.Button_ChoiceWindow_Yes));
        click(confirm, R.id.Button_ChoiceWindow_Yes);
        waitFor(() -> activity.smsItems.size() == 1);
        assertEquals("second", item(0).getBody());
    }

    @Test
    public void aNumberInAMessageOpensItsContactPopup() throws Exception {
        // With this flag set, the contact popup below is expected to carry a "Loc.:" line between
        // name and number.
        AppSettings.displayLocationOnList = true;
        addSms(ALICE, "call " + ALICE, 1, T);
        open("Alice", 1);

        activity.conversationList.performItemClick(null, 0, 0);
        ((ListView) dialog().findViewById(R.id.ListView_Popup_SelectNumber)).performItemClick(null, 0, 0);
        Dialog popup = dialog();
        assertEquals("Name: Alice\nLoc.: North City\nNo.: " + ALICE,
                text(popup, R.id.TextView_Popup_PressContactDetail_Info));
        click(popup, R.id.RelativeLayout_Popup_PressContactDetai_Call);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ALICE, call.getDataString());
        // The IP-dial entry is expected to start a tel: URI for the same number.
        click(popup, R.id.RelativeLayout_Popup_PressContactDetai_IPDial);
        assertEquals("tel:" + ALICE, started().getDataString());
        click(popup, R.id.RelativeLayout_Popup_PressContactDetai_Message);
        assertEquals("smsto:" + ALICE, started().getDataString());
        click(popup, R.id.RelativeLayout_Popup_PressContactDetai_CopyNumber);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ALICE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void typePopupAndMenuOpenTheOtherViewsAndProRowsOnlyInform() throws Exception {
        addSms(ALICE, "hi", 1, T);
        open("Alice", 1);

        // The bottom menu opens a context menu dialog; its Timeline entry reads "Timeline (++)"
        // and has no click listener, so it only informs.
        activity.findViewById(R.id.ImageView_SmsConversation_Bottom_Menu).performClick();
        Dialog menu = dialog();
        assertEquals("Alice", text(menu, R.id.TextView_Popup_ContextMenu_CallLogDetail_Info));
        assertEquals("Timeline (++)", text(menu, R.id.TextView_Popup_ContextMenu_CallLogDetail_Timeline));
        assertFalse(menu.findViewById(R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Timeline).hasOnClickListeners());
        click(menu, R.id.RelativeLayout_Popup_ContextMenu_CallLogDetail_Setting);
        assertEquals("com.privoro.beardialer.BearDialerSettingActivity", started().getComponent().getClassName());

        activity.findViewById(R.id.ImageView_SmsConversation_Bottom_Type).performClick();
        // Choosing incoming calls starts the call-log detail screen for the same name with
        // DisplayType 1. It stores 1 in AppSettings.callLogViewMode and finishes this screen.
        click(dialog(), R.id.RelativeLayout_SelectActivityType_CallLogIncoming);
        Intent calls = started();
        assertEquals("com.privoro.beardialer.BearDialerCallLogDetailActivity", calls.getComponent().getClassName());
        assertEquals("Alice", calls.getStringExtra("DisplayName"));
        assertEquals(1, calls.getIntExtra("DisplayType", -1));
        assertEquals(1, AppSettings.callLogViewMode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadsOnChatChangeWhileVisibleAndOnResumeWhenMarked() throws Exception {
        addSms(ALICE, "one", 1, T);
        open("Alice", 1);

        addSms(ALICE, "two", 1, T + 1000);
        // Advancing the looper 3 s covers any delay the screen puts between the change notice and
        // its reload; waitFor then allows for the load thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> activity.smsItems.size() == 2);

        // Once paused, the screen must not reload. The sleep and idle give a reload the time to
        // run, so a count still at 2 shows that none ran; resume then brings in the third message.
        controller.pause();
        addSms(ALICE, "three", 1, T + 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(100);
        idle();
        assertEquals(2, activity.smsItems.size());
        controller.resume();
        waitFor(() -> activity.smsItems.size() == 3);
    }

    @Test
    public void aThemeChangeReopensTheScreenAndADateStyleChangeReloadsIt() throws Exception {
        addSms(ALICE, "hi", 1, T);
        open("Alice", 1);

        // A date-style change only reloads on resume: the row's DateStr switches to the dd/MM/yyyy
        // form and the screen stays open.
        AppSettings.dateStyle = 2;
        controller.pause().resume();
        waitFor(() -> ((String) ((HashMap) activity.smsItems.get(0)).get("DateStr")).matches("\\d\\d/\\d\\d/\\d{4} .*"));
        assertFalse(activity.isFinishing());

        // A theme change makes resume finish the screen and start it again for the same name.
        AppSettings.theme = 1;
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        Intent reopen = started();
        assertEquals(BearDialerSmsDetailActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("Alice", reopen.getStringExtra("DisplayName"));
        // Destroying while unbind throws must still unregister the action receiver.
        destroyWithFailingUnbind(controller);
        assertFalse(registered(ActionBroadcastReceiver.class));
    }

    @Test
    public void onlyTheNewest100ShowUntilTheShowAllRowIsTapped() throws Exception {
        // Adds 102 messages, m0 to m101, one millisecond apart in that order.
        for (int i = 0; i < 102; i++) {
            addSms(ALICE, "m" + i, 1, T + i);
        }
        // 101 rows are expected: a show-all row at position 0, then the newest 100, so the oldest
        // row shown is m2.
        open("Alice", 101);

        assertEquals(Boolean.TRUE, ((HashMap) activity.smsItems.get(0)).get("IsShowAll"));
        assertEquals("m2", item(1).getBody());
        activity.findViewById(R.id.ImageView_SmsConversation_Bottom_Type).performClick();
        // The integrate-all check in the type popup stays unchecked while the list is cut short.
        assertEquals(R.drawable.check_001_unchecked, shadowOf(((android.widget.ImageView) dialog()
                .findViewById(R.id.ImageView_Popup_SelectActivityType_IntegrateAllSms)).getDrawable()).getCreatedFromResId());
        // Tapping the show-all row loads all 102 rows, with m0 first.
        activity.conversationList.performItemClick(null, 0, 0);
        waitFor(() -> activity.smsItems.size() == 102);
        assertEquals("m0", item(0).getBody());
    }

    @Test
    public void draggingUpFromMenuShowsTheWheelAndReleaseRunsTheEntry() throws Exception {
        addSms(ALICE, "hi", 1, T);
        open("Alice", 1);
        View menu = activity.findViewById(R.id.ImageView_SmsConversation_Bottom_Menu);
        // One wheel entry per 1.5 icon sizes of upward drag.
        float row = activity.iconSizePx * 1.5f;

        // Pressing at y = 1000 and moving up one row shows a wheel of 7 entries. Dragging up 7
        // rows and releasing there hides the wheel, opens the settings screen and shows no dialog.
        touch(menu, MotionEvent.ACTION_DOWN, 1000);
        assertTrue(touch(menu, MotionEvent.ACTION_MOVE, 1000 - row));
        assertEquals(View.VISIBLE, activity.menuWheelLayout.getVisibility());
        assertEquals(7, activity.wheelCount);
        touch(menu, MotionEvent.ACTION_MOVE, 1000 - 7 * row);
        touch(menu, MotionEvent.ACTION_UP, 1000 - 7 * row);
        assertEquals(View.GONE, activity.menuWheelLayout.getVisibility());
        assertEquals("com.privoro.beardialer.BearDialerSettingActivity", started().getComponent().getClassName());
        assertNull(dialog());
    }
}
