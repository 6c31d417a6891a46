/*
 * Robolectric tests of the main dialer screen, driven through its public fields and its views.
 * setUp starts a fresh app, fixes every AppSettings value the screen reads and seeds two contacts
 * and four calls; each test then calls launch, which binds the service and goes through the
 * launcher activity, before it clicks, scrolls or sends broadcasts. The tests cover the loading
 * state, the call-log and contacts tabs, T9 filtering on the dial pad, the long-press popups and
 * bottom menus, and refreshes from data changes while the screen is visible or hidden. They also
 * cover recreation after a theme change and the receiver's removal on destroy.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.ACTION;
import static com.privoro.beardialer.TestData.addCall;
import static com.privoro.beardialer.TestData.addContact;
import static com.privoro.beardialer.TestData.addNumber;
import static com.privoro.beardialer.TestData.addSms;
import static com.privoro.beardialer.TestData.bindService;
import static com.privoro.beardialer.TestData.destroyWithFailingUnbind;
import static com.privoro.beardialer.TestData.dialog;
import static com.privoro.beardialer.TestData.freshApp;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.registered;
import static com.privoro.beardialer.TestData.prefs;
import static com.privoro.beardialer.TestData.tap;
import static com.privoro.beardialer.TestData.text;
import static com.privoro.beardialer.TestData.view;
import static com.privoro.beardialer.TestData.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents.Insert;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privoro.beardialer.c.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BearDialerActivityTest {
    /**
     * Alice's only number; the tests compare it against rows and intent data.
     */
    static final String ALICE = "0201555123";
    Application app;
    BearDialerActivity a;
    ActivityController<BearDialerActivity> screen;
    /**
     * Contact ids returned by addContact, used in the content-provider queries that check
     * removals.
     */
    long alice;
    long bob;

    @Before
    public void setUp() {
        // AppSettings fields are static and outlive a test, so each one the screen reads is reset
        // here.
        app = freshApp();
        AppSettings.integrateIntoCallLog = false;
        AppSettings.displayLocationOnList = true;
        // With mode 3, a call-log row opens the combined detail screen;
        // rowsOpenDetailAndContactPopupActs walks through all three modes.
        AppSettings.callLogViewMode = 3;
        AppSettings.t9PinYin = AppSettings.t9ZhuYinFuHao = false;
        AppSettings.toneWhenPressing = AppSettings.vibrateWhenPressing = false;
        // Starts true so that tapping the never-ask row in the edit dialog can be seen to turn it
        // false.
        AppSettings.neverAskAgain = true;
        AppSettings.theme = 0;
        AppSettings.language = -1;
        AppSettings.firstLetterIndex = AppSettings.secondLetterIndex = 0;
        // The shadow's played-tone list is static and would otherwise carry tones from earlier
        // tests.
        ShadowToneGenerator.reset();
        alice = addContact("Alice", ALICE);
        bob = addContact("Bob", "0202000111");
        // Bob gets a second number, so his contact row reads "(2)" and removing a number opens a
        // picker.
        addNumber(bob, "0202000222", null);
        // Calls are grouped by name and sorted newest first: Alice's newest call (3000) comes
        // before Bob's (2000) and the unknown 0999 (500), giving "Alice (2)", "Bob", "0999".
        // Alice's newest is type 3, a missed call, so her info line starts with "Missed".
        addCall(ALICE, 1, 1000L, 30, 0);
        addCall("0202000111", 2, 2000L, 30, 0);
        addCall(ALICE, 3, 3000L, 30, 0);
        addCall("0999", 1, 500L, 30, 0);
    }

    /** The host's start: service loaded and bound, then the launcher, which forwards to the main screen. */
    void launch(boolean loaded) throws Exception {
        bindService();
        // The value of loading when the screen starts: false leaves the loading view up until the
        // data-loaded broadcast, true lets the lists fill at once.
        BearDialerService.loading = loaded;
        Activity launcher = Robolectric.buildActivity(BearDialerDialerActivity.class).setup().get();
        Intent show = shadowOf(launcher).getNextStartedActivity();
        // The launcher hands over to the main screen with DisplayType 2 and finishes itself.
        assertEquals(2, show.getIntExtra("DisplayType", 0));
        assertTrue(launcher.isFinishing());
        screen = Robolectric.buildActivity(BearDialerActivity.class, show).setup();
        a = screen.get();
        // With data ready, the launch counts as done only once both contacts (Alice, Bob) are
        // listed.
        if (loaded) waitFor(() -> a.contactItems.size() == 2);
    }

    static List<String> rows(ListView list, String key) {
        List<String> texts = new ArrayList<>();
        // Each adapter item is a map, and key selects the column; the test reads rows through the
        // adapter rather than its views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
        return texts;
    }

    List<String> calls() {
        return rows(a.callLogList, "DisplayName");
    }

    void click(int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs work the click posted, such as list reloads and popups.
        idle();
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void launchShowsLoadingThenCallsByNameNewestFirst() throws Exception {
        launch(false);
        assertEquals(View.VISIBLE, a.loadingView.getVisibility());
        assertEquals(View.VISIBLE, a.dialpadView.getVisibility());

        // The flag is raised before the broadcast, matching the state the broadcast reports.
        BearDialerService.loading = true;
        app.sendBroadcast(new Intent(ACTION + "calllog_done_service_data_loaded"));
        idle();
        assertEquals(View.GONE, a.loadingView.getVisibility());
        assertEquals(List.of("Alice (2)", "Bob", "0999"), calls());
        // Info line layout: call type, two spaces, number, two spaces, then the location shown for
        // that number.
        assertEquals("Missed  " + ALICE + "  North City", rows(a.callLogList, "InfoStr").get(0));
        assertTrue(BearDialerActivity.screenHeight > 0);
    }

    @Test
    public void contactsTabLetterBarOverlayAndSearch() throws Exception {
        launch(true);
        click(R.id.Button_CallLog_Header_Contact);
        // The contacts tab has index 1; the call log has 0.
        assertEquals(1, a.tabController.getCurrentTab());
        assertEquals(List.of("Alice", "Bob"), rows(a.contactList, "DisplayName"));
        // A contact with more than one number shows the first number followed by the count.
        assertEquals(List.of(ALICE, "0202000111 (2)"), rows(a.contactList, "AddressStr"));

        AbsListView.OnScrollListener scroll = shadowOf(a.contactList).getOnScrollListener();
        scroll.onScrollStateChanged(a.contactList, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        // First visible item 1 is Bob, so the overlay shows his initial, "B".
        scroll.onScroll(a.contactList, 1, 1, 2);
        assertEquals("B", a.letterOverlay.getText().toString());
        // When scrolling goes idle the overlay hides.
        scroll.onScrollStateChanged(a.contactList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(View.GONE, a.letterOverlay.getVisibility());

        View bar = a.letterBarView;
        // The bar divides its height into 27 equal slots. A y of 2.5 slots lies in the middle of
        // the third slot, which is "B".
        float y = bar.getHeight() * 2.5f / 27; // "#", "A", then "B"
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        // The static flag stays set while a finger is on the bar and clears on ACTION_UP.
        assertTrue(BearDialerActivity.letterBarTouched);
        assertEquals("B", a.letterOverlay.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
        assertFalse(BearDialerActivity.letterBarTouched);

        click(R.id.ImageView_Contact_Bottom_Search);
        assertEquals(View.VISIBLE, a.contactSearchBar.getVisibility());
        assertEquals(View.GONE, a.contactBottomBar.getVisibility());
        // Filtering runs in the background, so the test waits for the list size rather than
        // asserting at once.
        a.contactSearchInput.setText("bo");
        waitFor(() -> a.contactItems.size() == 1);
        assertEquals(List.of("Bob"), rows(a.contactList, "DisplayName"));
        click(R.id.Button_Contact_Header_Cancel);
        // Cancel clears the search, so the full list of two comes back and the bottom bar returns.
        waitFor(() -> a.contactItems.size() == 2);
        assertEquals(View.VISIBLE, a.contactBottomBar.getVisibility());
    }

    @Test
    public void dialPadFiltersGivesFeedbackAndAddsTypedNumber() throws Exception {
        // Both are turned on before launch so that key presses play a tone and vibrate.
        AppSettings.toneWhenPressing = AppSettings.vibrateWhenPressing = true;
        launch(true);
        a.dialpadView.findViewWithTag("2").performClick();
        a.dialpadView.findViewWithTag("6").performClick();
        assertEquals("26", a.dialInput.getText().toString());
        // By T9, "2" then "6" spells "bo", which matches Bob but not Alice ("al" is 25).
        assertEquals(List.of("Bob"), calls());
        // The second tone played is for key 6 and has type 6.
        assertEquals(6, ShadowToneGenerator.getPlayedTones().get(1).type());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        click(R.id.ImageView_CallLog_Header_Backspace);
        assertEquals("2", a.dialInput.getText().toString());
        // After backspace only "2" is left, which matches both names but not 0999.
        assertEquals(List.of("Alice (2)", "Bob"), calls());
        a.dialpadView.findViewWithTag("5").performClick();
        // With "25" only Alice ("al") still matches.
        assertEquals(List.of("Alice (2)"), calls());

        // The add-contact intent carries the typed digits, not a selected row.
        click(R.id.ImageView_CallLog_Header_AddContact);
        Intent add = started();
        assertEquals(Insert.ACTION, add.getAction());
        assertEquals("25", add.getStringExtra(Insert.PHONE));

        // The dial button toggles the pad: the first press hides it and the second shows it again.
        click(R.id.ImageView_CallLog_Bottom_Dial);
        assertEquals(View.GONE, a.dialpadView.getVisibility());
        click(R.id.ImageView_CallLog_Bottom_Dial);
        assertEquals(View.VISIBLE, a.dialpadView.getVisibility());

        // the keys follow the keypad settings' letter sets (set 1, Latin, always stands first)
        assertEquals("9 WXYZ", ((TextView) a.dialpadView.findViewWithTag("9")).getText().toString());
        AppSettings.firstLetterIndex = 3;
        AppSettings.secondLetterIndex = 1;
        // onResume is called directly to re-read the keypad letter settings; key 1 keeps only its
        // digit.
        a.onResume();
        assertEquals("9 WXYZ ΧΨΩ", ((TextView) a.dialpadView.findViewWithTag("9")).getText().toString());
        assertEquals("1", ((TextView) a.dialpadView.findViewWithTag("1")).getText().toString());
    }

    void longPressContact(int position) {
        // The listener is invoked directly, with the position passed as the row id.
        a.contactList.getOnItemLongClickListener().onItemLongClick(a.contactList, null, position, position);
        idle();
    }

    @Test
    public void rowsOpenDetailAndContactPopupActs() throws Exception {
        launch(true);
        // Indexed by callLogViewMode minus 1: a row opens the call-log, message or combined detail
        // screen.
        String[] screens = {"BearDialerCallLogDetailActivity", "BearDialerSmsDetailActivity", "BearDialerCommDetailActivity"};
        for (int mode = 1; mode <= 3; mode++) {
            AppSettings.callLogViewMode = mode;
            // Row 0 is always Alice, who has the newest call.
            shadowOf(a.callLogList).performItemClick(0);
            Intent detail = started();
            assertEquals("com.privoro.beardialer." + screens[mode - 1], detail.getComponent().getClassName());
            assertEquals("Alice", detail.getStringExtra("DisplayName"));
        }

        longPressContact(0);
        assertEquals("Alice", text(dialog(), R.id.TextView_PopupContact_Info));
        tap(R.id.TextView_PopupContact_Social);
        // The social entry passes the contact's id; Alice's id here is 1.
        assertEquals(1, started().getIntExtra("ContactId", -1));

        longPressContact(0);
        tap(R.id.TextView_PopupContact_Edit);
        assertEquals("Alice", text(dialog(), R.id.TextView_ChoiceWindow_Title));
        // The row toggles the setting, so the true value set in setUp becomes false.
        tap(R.id.RelativeLayout_ChoiceWindow_NeverAsk);
        assertFalse(AppSettings.neverAskAgain);
        tap(R.id.Button_ChoiceWindow_Yes);
        assertEquals(Intent.ACTION_EDIT, started().getAction());

        // Remove number: of two numbers the one picked, of one at once
        longPressContact(1);
        tap(R.id.TextView_PopupContact_RemoveNumber);
        ListView numbers = (ListView) view(dialog(), R.id.ListView_Popup_SelectNumber);
        // Bob has two numbers, so a picker opens. Item 1 is 0202000222; removing it leaves only
        // 0202000111.
        shadowOf(numbers).performItemClick(1);
        assertEquals(1, count(Phone.CONTENT_URI, "contact_id=" + bob + " AND data1='0202000111'"));
        assertEquals(1, count(Phone.CONTENT_URI, "contact_id=" + bob));
        longPressContact(0);
        // Alice has a single number, so it goes without a picker, and Bob's remaining number is
        // untouched.
        tap(R.id.TextView_PopupContact_RemoveNumber);
        assertEquals(0, count(Phone.CONTENT_URI, "contact_id=" + alice));
        assertEquals(1, count(Phone.CONTENT_URI, "contact_id=" + bob));

        longPressContact(1);
        // Delete removes the whole contact row, not only its numbers.
        tap(R.id.TextView_PopupContact_Delete);
        assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI, "_id=" + bob));
    }

    int count(Uri uri, String where) {
        // The cursor is closed after counting so it does not leak between queries.
        Cursor c = app.getContentResolver().query(uri, null, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void bottomMenusAndIntegrateMessages() throws Exception {
        // The message is dated now, so once messages are merged in, it is newer than every seeded
        // call.
        addSms("0202000111", "hi", 1, System.currentTimeMillis(), 1);
        launch(true);
        click(R.id.ImageView_CallLog_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row2);
        assertEquals(Insert.ACTION, started().getAction());
        click(R.id.ImageView_CallLog_Bottom_Menu);
        // Row 4 starts an activity with no "Address" extra.
        tap(R.id.TextView_PopupMenu_Row4);
        assertFalse(started().hasExtra("Address"));
        click(R.id.ImageView_CallLog_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row1);
        assertEquals(1, a.tabController.getCurrentTab());

        click(R.id.ImageView_Contact_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row2);
        // Backup counts all three numbers (Alice one, Bob two); only the text before " /" is
        // compared.
        waitFor(() -> "3 numbers saved to".equals(String.valueOf(text(dialog(), R.id.TextView_ChoiceWindow_Info)).split(" /")[0]));
        click(R.id.ImageView_Contact_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row3);
        // Restore finds nothing to bring back, and the progress panel is hidden once it ends.
        waitFor(() -> String.valueOf(text(dialog(), R.id.TextView_ChoiceWindow_Info)).startsWith("0 numbers restored"));
        assertEquals(View.GONE, a.progressLayout.getVisibility());
        click(R.id.ImageView_Contact_Bottom_Menu);
        tap(R.id.Button_Popup_Cancel);
        assertFalse(dialog().isShowing());
        click(R.id.ImageView_Contact_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row1);
        assertEquals(0, a.tabController.getCurrentTab());

        click(R.id.ImageView_CallLog_Bottom_IntegrateMsg);
        // The toggle is saved to preferences, not only to the static field.
        assertTrue(prefs().getBoolean("integrateIntoCallLog", false));
        // After merging, Bob's message is the newest entry, so his row moves to the top with a
        // "Message" info line.
        waitFor(() -> rows(a.callLogList, "InfoStr").get(0).startsWith("Message"));
        assertEquals("Bob", calls().get(0));
    }

    @Test
    public void dialInputBarComesBackWithTheCallLogTab() throws Exception {
        launch(true);
        click(R.id.Button_CallLog_Header_Contact);
        // The dial-input header belongs to the call-log tab: it is hidden on contacts and shown
        // again whichever way the call-log tab returns.
        assertEquals(View.GONE, a.callLogHeader.getVisibility());
        click(R.id.Button_Contact_Header_CallLog);
        assertEquals(View.VISIBLE, a.callLogHeader.getVisibility());
        click(R.id.ImageView_CallLog_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row1);
        click(R.id.ImageView_Contact_Bottom_Menu);
        tap(R.id.TextView_PopupMenu_Row1);
        assertEquals(View.VISIBLE, a.callLogHeader.getVisibility());
    }

    @Test
    public void aThemeChosenElsewhereRecreatesTheScreenWhoseReceiverGoesEvenIfUnbindFails() throws Exception {
        launch(true);
        // The theme is changed between pause and resume, as if it were chosen on another screen.
        screen.pause();
        AppSettings.theme = 1;
        screen.resume();
        assertTrue(a.isFinishing());
        Intent again = started();
        assertEquals(BearDialerActivity.class.getName(), again.getComponent().getClassName());
        // The screen restarts itself with the same DisplayType it was shown with.
        assertEquals(2, again.getIntExtra("DisplayType", 0));
        // Even when unbinding from the service throws, destroy must still unregister the broadcast
        // receiver.
        destroyWithFailingUnbind(screen);
        assertFalse(registered(ActivityBroadcastReceiver.class));
    }

    @Test
    public void refreshesWhileVisibleAndFromMarksOnResume() throws Exception {
        launch(true);
        // While the screen is resumed, the service is told that both of its lists are visible.
        assertTrue(BearDialerService.contactsVisible && BearDialerService.callLogVisible);
        // A new incoming call gives Bob two calls and makes his the newest (9000). Idling three
        // seconds lets the delayed reload run.
        addCall("0202000111", 1, 9000L, 30, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Bob (2)", calls().get(0));
        addContact("Carol", "0203111");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> a.contactItems.size() == 3);

        screen.pause();
        // Pausing clears both visibility flags, so later changes only mark the screen.
        assertFalse(BearDialerService.contactsVisible || BearDialerService.callLogVisible);
        addCall("0203111", 3, 10000L, 30, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // While hidden, Carol's new call does not refresh the list.
        assertEquals("Bob (2)", calls().get(0));
        screen.resume();
        // On resume the mark triggers one reload, which puts Carol's call (10000) first, and the
        // mark is cleared.
        assertEquals("Carol", calls().get(0));
        assertFalse(a.callLogTracker.hasChanged("BearDialerActivity"));
    }

    @Test
    public void t9MatchesPinyinAndZhuyinOnlyWhenSet() {
        // matches takes a name, a second string and the typed digits, and compares by keypad
        // letters.
        assertTrue(DialpadSearch.matches(app, "Alice Smith", "", "27"));   // initials A S
        assertTrue(DialpadSearch.matches(app, "Alice Smith", "", "7648")); // "smit"
        // Chinese characters match only after a romanization is enabled.
        assertFalse(DialpadSearch.matches(app, "王小", "", "9264"));
        AppSettings.t9PinYin = true;
        // With pinyin on, 9264 spells "wang" on the keys; 70 does not match while zhuyin is off.
        assertTrue(DialpadSearch.matches(app, "王", "", "9264"));
        assertFalse(DialpadSearch.matches(app, "王", "", "70"));
        AppSettings.t9ZhuYinFuHao = true;
        assertTrue(DialpadSearch.matches(app, "王", "", "70")); // ㄨ ㄤ
    }

    @Test
    public void longPressedCallRowDeletesItsMessagesWhenConfirmed() throws Exception {
        addSms("0202000111", "hi", 1, System.currentTimeMillis(), 1);
        // Messages are merged in before launch, so Bob's message row starts on top.
        AppSettings.integrateIntoCallLog = true;
        launch(true);
        assertEquals("Bob", calls().get(0));
        a.callLogList.getOnItemLongClickListener().onItemLongClick(a.callLogList, null, 0, 0);
        // The confirmation names the row's number, not the contact's name.
        assertEquals("Delete the messages exchanged with 0202000111?", text(dialog(), R.id.TextView_ChoiceWindow_Info));
        tap(R.id.Button_ChoiceWindow_Yes);
        waitFor(() -> rows(a.callLogList, "InfoStr").get(0).startsWith("Missed"));
        // After confirmation, all messages for that number are gone and Alice's missed call is on
        // top again.
        assertEquals(0, count(Uri.parse("content://sms"), null));
    }

    @Test
    public void progressPanelSetsMaxFirstAndLocationFollowsSetting() throws Exception {
        // With location display off, neither the call info line nor the contact row shows a
        // location.
        AppSettings.displayLocationOnList = false;
        launch(true);
        assertEquals("Missed  " + ALICE, rows(a.callLogList, "InfoStr").get(0));
        assertEquals("", rows(a.contactList, "Location").get(0));
        // turned on in the location settings while the screen was hidden
        screen.pause();
        AppSettings.displayLocationOnList = true;
        // Resuming after the setting changed reloads both lists, with the location added.
        screen.resume();
        assertEquals("Missed  " + ALICE + "  North City", rows(a.callLogList, "InfoStr").get(0));
        waitFor(() -> "North City".equals(rows(a.contactList, "Location").get(0)));

        // A ProgressBar's default max is 100, so a progress of 150 would be clamped; reading 150
        // back shows the max (200) was set before the progress.
        app.sendBroadcast(new Intent(ACTION + "update_progress_bar").putExtra("Curr", 150).putExtra("Max", 200).putExtra("Title", "T"));
        idle();
        assertEquals(View.VISIBLE, a.progressLayout.getVisibility());
        assertEquals(150, a.progressBar.getProgress());
        // A progress broadcast with no extras hides the panel.
        app.sendBroadcast(new Intent(ACTION + "update_progress_bar"));
        idle();
        assertEquals(View.GONE, a.progressLayout.getVisibility());
    }
}
