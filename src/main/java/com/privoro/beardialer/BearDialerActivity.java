/*
 * Builds the two-tab main screen. onCreate captures theme, language and display metrics, wires the
 * buttons, dial-pad keys, lists and search watcher to helper listeners, registers the receiver for
 * the service's actions, and starts and binds BearDialerService. showContacts starts a
 * ContactListLoaderThread and showContactRows filters the rows it gets, while refreshCallLog
 * builds rows from the call diary store's main list, filtered by the dial keys. onResume either
 * restarts the screen when theme or language changed, or sets the service's visibility flags and
 * redraws through resumeLayout; onPause clears those flags. The filters and screen metrics are
 * static, so onCreate resets them for each new screen.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.data.KeypadLetterLookup;
import com.privoro.beardialer.c.Contact;
import com.privoro.beardialer.common.CallLogEntry;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.util.ActivityStateTracker;
import com.privoro.beardialer.util.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The main screen: a call-log tab (page 0: dial input, call log grouped by name, dial pad) and a
 * contacts tab (page 1: search box, contact list with its letter bar). The lists come from the
 * service's stores through its binder, and are redrawn on the service's change
 * broadcasts while visible, or on resume from the service's dirty marks.
 */
public class BearDialerActivity extends Activity {
    /**
     * Also the key under which consumeMark reads and clears this screen's change marks in the
     * trackers.
     */
    static final String TAG = "BearDialerActivity";
    /**
     * Prefix of every action registered in onCreate; a sender must use this string plus the
     * suffix.
     */
    static final String ACTION = "com.privoro.beardialer.broadcast.action.";

    /**
     * Overwritten from the display metrics by each onCreate; 0 and 1.0 until the first screen is
     * created.
     */
    static int screenHeight = 0;
    static float density = 1.0f;
    /** Keys typed on the dial pad. */
    static String searchText = "";
    /** Filters the two lists were last asked for. */
    static String callLogFilter = "";
    static String contactFilter = "";
    /** A finger is on the letter bar. */
    static boolean letterBarTouched = false;

    /**
     * The loading methods check this and skip their work while it is null.
     */
    BearDialerServiceBinder binder;
    /**
     * These carry change marks for contacts, calls and messages; resumeLayout reads and clears
     * them under TAG.
     */
    ActivityStateTracker contactTracker;
    ActivityStateTracker callLogTracker;
    ActivityStateTracker smsTracker;
    final Handler handler = new MainHandler(this);
    /** Id of the contact loader whose rows are wanted. */
    long contactLoaderId;
    int loadProgress;
    /**
     * Switches between the call-log tab (0) and the contacts tab (1); onLoginStateChanged asks it
     * which tab to reload.
     */
    TabController tabController;

    /**
     * The adapters hold these exact lists, so rows are changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    final ArrayList<HashMap<String, Object>> callLogItems = new ArrayList<HashMap<String, Object>>();
    final ArrayList<HashMap<String, Object>> contactItems = new ArrayList<HashMap<String, Object>>();
    SimpleAdapter callLogAdapter;
    SimpleAdapter contactAdapter;
    ListView callLogList;
    ListView contactList;
    View letterBarView;
    TextView letterOverlay;
    View callLogHeader;
    View dialpadView;
    EditText dialInput;
    View integrateButton;
    View contactSearchBar;
    EditText contactSearchInput;
    View contactBottomBar;
    View loadingView;
    View progressLayout;
    ProgressBar progressBar;
    TextView progressMessage;
    TextView progressTitle;

    /**
     * Kept as a field so the same object can be unregistered in onDestroy.
     */
    final ActivityBroadcastReceiver receiver = new ActivityBroadcastReceiver(this);
    /**
     * unbindService in onDestroy needs this same connection object.
     */
    final MainServiceConnection serviceConnection = new MainServiceConnection(this);
    /** The integrateIntoCallLog setting the call log's main list was last built with. */
    boolean integrated;
    /** The displayLocationOnList setting the two lists were last built with. */
    boolean locationOnList;
    /** The theme and language this screen was created in. */
    int savedTheme;
    int savedLanguage;
    /**
     * Created on the first key pressed while the tone setting is on, and released in onDestroy.
     */
    ToneGenerator toneGenerator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All the set-up sits in one try, so a failure prints its trace and leaves the remaining
        // steps undone instead of crashing.
        try {
            Logger.log(TAG, "onCreate");
            // Theme and language are captured so checkSettingsChanged can compare them on each
            // resume; the theme is applied before the layout is inflated so the views take it.
            savedTheme = AppSettings.theme;
            savedLanguage = AppSettings.language;
            ThemeHelper.applyTheme(this, savedTheme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_main);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenHeight = dm.heightPixels;
            density = dm.density;

            // a new screen starts unfiltered
            searchText = "";
            callLogFilter = "";
            contactFilter = "";
            // These record the settings the lists were built with, so resumeLayout can later tell
            // whether they changed.
            integrated = AppSettings.integrateIntoCallLog;
            locationOnList = AppSettings.displayLocationOnList;

            tabController = new TabController(findViewById(R.id.LinearLayout_Main_CallLog), findViewById(R.id.LinearLayout_Main_Contact));
            callLogHeader = findViewById(R.id.LinearLayout_CallLog_Header_DialInput);
            dialInput = (EditText) findViewById(R.id.EditText_CallLog_Header_DialInput);
            dialpadView = findViewById(R.id.LinearLayout_CallLog_Dialpad);
            integrateButton = findViewById(R.id.ImageView_CallLog_Bottom_IntegrateMsg);
            callLogList = (ListView) findViewById(R.id.ListView_CallLog);
            contactList = (ListView) findViewById(R.id.ListView_Contact);
            letterBarView = findViewById(R.id.LetterBarView_Contact);
            letterOverlay = (TextView) findViewById(R.id.TextView_Contact_LetterOverlay);
            contactSearchBar = findViewById(R.id.LinearLayout_Contact_Header_Search);
            contactSearchInput = (EditText) findViewById(R.id.EditText_Contact_Header_Search);
            contactBottomBar = findViewById(R.id.LinearLayout_Contact_Bottom);
            loadingView = findViewById(R.id.TextView_Main_Loading);
            progressLayout = findViewById(R.id.RelativeLayout_ProgressBar);
            progressBar = (ProgressBar) findViewById(R.id.ProgressBar_ProgressBar);
            progressMessage = (TextView) findViewById(R.id.TextView_ProgressBar_Status);
            progressTitle = (TextView) findViewById(R.id.TextView_ProgressBar_Title);

            BearDialerClickListener clickListener = new BearDialerClickListener(this);
            // All header and bottom buttons of both tabs share one listener.
            int[] buttons = {R.id.Button_CallLog_Header_Contact, R.id.ImageView_CallLog_Header_AddContact,
                    R.id.ImageView_CallLog_Header_Backspace, R.id.ImageView_CallLog_Bottom_Dial,
                    R.id.ImageView_CallLog_Bottom_IntegrateMsg, R.id.ImageView_CallLog_Bottom_Menu,
                    R.id.Button_Contact_Header_CallLog, R.id.Button_Contact_Header_Cancel,
                    R.id.ImageView_Contact_Bottom_Search, R.id.ImageView_Contact_Bottom_AddContact,
                    R.id.ImageView_Contact_Bottom_Menu};
            for (int id : buttons) {
                findViewById(id).setOnClickListener(clickListener);
            }
            // the pad's rows of keys; each key's tag is its character
            DialpadKeyListener keyListener = new DialpadKeyListener(this);
            // Each child of the pad must be a row ViewGroup whose children are the keys; labelKeys
            // walks the same structure.
            ViewGroup pad = (ViewGroup) dialpadView;
            for (int i = 0; i < pad.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    row.getChildAt(j).setOnClickListener(keyListener);
                }
            }
            // Labels are written here and again on every resume, so a letter-set setting changed
            // elsewhere shows on return.
            labelKeys();

            // The from-keys name the row HashMap entries shown in the item layout, so
            // refreshCallLog and showContactRows must fill rows with these keys.
            callLogAdapter = new SimpleAdapter(this, callLogItems, R.layout.listview_item_calllog,
                    new String[] {"DisplayName", "InfoStr", "DateStr"},
                    new int[] {R.id.TextView_CallLog_Item_Name, R.id.TextView_CallLog_Item_Info, R.id.TextView_CallLog_Item_Date});
            callLogList.setAdapter(callLogAdapter);
            contactAdapter = new SimpleAdapter(this, contactItems, R.layout.listview_item_contact,
                    new String[] {"DisplayName", "AddressStr", "Location"},
                    new int[] {R.id.TextView_Contact_Item_Name, R.id.TextView_Contact_Item_Number, R.id.TextView_Contact_Item_Location});
            contactList.setAdapter(contactAdapter);
            // One listener serves click and long-click on both lists.
            ListItemListener itemListener = new ListItemListener(this);
            callLogList.setOnItemClickListener(itemListener);
            callLogList.setOnItemLongClickListener(itemListener);
            contactList.setOnItemClickListener(itemListener);
            contactList.setOnItemLongClickListener(itemListener);
            contactList.setOnScrollListener(new BearDialerListScrollListener(this));
            contactSearchInput.addTextChangedListener(new ContactSearchWatcher(this));
            // Dimmed to half alpha while messages are not merged into the call log; openMessages
            // updates it when toggled.
            integrateButton.setAlpha(integrated ? 1f : 0.5f);

            IntentFilter filter = new IntentFilter();
            String[] actions = {"contact_changed", "calllog_changed", "sms_conversation_changed", "update_progress_bar",
                    "show_info_window", "calllog_done_service_data_loaded", "login_canceled", "logined", "warning_kitkat_sms"};
            for (String action : actions) {
                filter.addAction(ACTION + action);
            }
            // From TIRAMISU on, registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED
            // limits delivery to broadcasts sent by this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }

            // started as well as bound, so the service outlives this screen
            if (!ServiceUtils.isServiceRunning(this, BearDialerService.class.getName())) {
                startService(new Intent(this, BearDialerService.class));
            }
            // Binding is asynchronous, so the service's stores can't be reached yet during
            // onCreate.
            bindService(new Intent(this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            // The loading label shows while BearDialerService.loading is false and is hidden once
            // it is true.
            loadingView.setVisibility(BearDialerService.loading ? View.GONE : View.VISIBLE);
            // A launch intent asking for the call-log tab is applied now; later intents reach the
            // screen through onNewIntent.
            handleShowIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent, which checkSettingsChanged copies
        // when it restarts the screen.
        setIntent(intent);
        handleShowIntent(intent);
    }

    /** DisplayType 2 (the launcher's) opens the call-log tab, with the dial pad when displayKeypad is set. */
    final void handleShowIntent(Intent intent) {
        try {
            // An intent without DisplayType reads as 0 and changes nothing; only 2 resets the tabs
            // to the call-log page.
            if (intent.getIntExtra("DisplayType", 0) == 2) {
                tabController.reset();
                tabController.select(0, false, false);
                // The pad shows (1) only when displayKeypad is set, otherwise it is hidden (0).
                setDialpadVisible(AppSettings.displayKeypad ? 1 : 0, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // checkSettingsChanged has already finished this instance and started a new one, so
            // the flags and redraw are skipped.
            if (checkSettingsChanged()) {
                return;
            }
            // Set here and cleared in onPause, so these are true only between resume and pause.
            BearDialerService.contactsVisible = true;
            BearDialerService.callLogVisible = true;
            labelKeys();
            resumeLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A theme or language chosen elsewhere: the screen closes and reopens with its intent, without animation. */
    final boolean checkSettingsChanged() {
        if (savedTheme != AppSettings.theme || savedLanguage != AppSettings.language) {
            Logger.log(TAG, "recreating activity ...........");
            finish();
            overridePendingTransition(0, 0);
            // A copy of the current intent starts the new screen; the no-animation flag and the
            // zero transition above keep the swap from animating.
            startActivity(new Intent(getIntent()).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            return true;
        }
        return false;
    }

    /** Writes on each digit key its Latin letters, then those of the keypad settings' first and second letter sets. */
    final void labelKeys() {
        ViewGroup pad = (ViewGroup) dialpadView;
        for (int i = 0; i < pad.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) pad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                String tag = (String) row.getChildAt(j).getTag();
                // Only keys whose tag starts with a digit are relabeled; the others keep their
                // layout text.
                if (Character.isDigit(tag.charAt(0))) {
                    // For tag "5" the key is 5, and the label starts with "5 " followed by set 1's
                    // letters for key 5.
                    int key = tag.charAt(0) - '0';
                    // the Latin letters (set 1, never offered as a first set) always stand first
                    StringBuilder label = new StringBuilder(tag).append(' ').append(KeypadLetterLookup.getKeyLetters(1, key));
                    for (int set : new int[] {AppSettings.firstLetterIndex, AppSettings.secondLetterIndex}) {
                        // An index of 1 or less adds nothing, so set 1 is never repeated; two
                        // indexes above 1 each add their letters, even when they are equal.
                        if (set > 1) {
                            label.append(' ').append(KeypadLetterLookup.getKeyLetters(set, key));
                        }
                    }
                    ((TextView) row.getChildAt(j)).setText(label.toString().trim());
                }
            }
        }
    }

    /**
     * Redraws what changed while hidden (the service's marks for this screen, and the list-location
     * setting), and clears the marks.
     */
    final void resumeLayout() {
        // Until the binder is set and BearDialerService.loading is true nothing is read, so the
        // marks stay in place for a later resume.
        if (binder == null || !BearDialerService.loading) {
            return;
        }
        // A changed merge setting rebuilds the call log's main list from the store on a thread.
        if (integrated != AppSettings.integrateIntoCallLog) {
            reloadCallLog();
        }
        // If the setting was off when the lists were built and is now on, located is true, the
        // field takes the new value and both lists are redrawn.
        boolean located = locationOnList != AppSettings.displayLocationOnList;
        locationOnList = AppSettings.displayLocationOnList;
        boolean contacts = consumeMark(contactTracker) | located;
        // The non-short-circuit | makes both consumeMark calls run, so the message mark is cleared
        // even when the call mark was already set.
        boolean calls = consumeMark(callLogTracker) | consumeMark(smsTracker);
        if (contacts) {
            showContacts(contactFilter);
        }
        // A contact or location change redraws the call log as well as the contact list.
        if (contacts || calls) {
            refreshCallLog(callLogFilter, true);
        }
    }

    /**
     * Reads and clears this screen's mark in one step, so each change triggers one redraw only.
     */
    static boolean consumeMark(ActivityStateTracker tracker) {
        if (tracker.hasChanged(TAG)) {
            tracker.clearChanged(TAG);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        try {
            BearDialerService.contactsVisible = false;
            BearDialerService.callLogVisible = false;
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // unbindService throws IllegalArgumentException when the connection was never bound,
            // for example when onCreate failed first; catching it lets the receiver still be
            // unregistered.
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // The receiver was created with this activity, so leaving it registered would keep the
            // finished screen alive.
            unregisterReceiver(receiver);
            if (toneGenerator != null) {
                toneGenerator.release();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the contact rows (message 119) on a thread; the rows shown are those the filter finds. */
    final void showContacts(String filter) {
        // showContactRows filters by contactFilter, so saving it first means the newest filter
        // applies to the rows shown.
        contactFilter = filter;
        if (binder != null && binder.getContactIndex() != null) {
            ContactListLoaderThread thread = new ContactListLoaderThread(this);
            contactLoaderId = thread.getId();
            thread.start();
        }
    }

    /** The loaded contact rows whose name or number holds contactFilter (any case). */
    final void showContactRows(ArrayList<HashMap<String, Object>> rows) {
        // Only the filter is lowercased: names are compared without case, numbers as they are.
        // Filter "ANN" keeps "Joanna", and "55" keeps a row whose AddressStr holds "55".
        String filter = contactFilter.toLowerCase();
        contactItems.clear();
        for (HashMap<String, Object> row : rows) {
            // An empty filter keeps every loaded row.
            if (filter.length() == 0 || String.valueOf(row.get("DisplayName")).toLowerCase().contains(filter)
                    || String.valueOf(row.get("AddressStr")).contains(filter)) {
                contactItems.add(row);
            }
        }
        contactAdapter.notifyDataSetChanged();
        // The letter bar is invalidated so it redraws together with the new rows.
        letterBarView.invalidate();
    }

    /**
     * Rows of the call log's main list (newest first, one per name) that answer the dial-pad keys
     * in filter ("" = all). b is not used.
     */
    final void refreshCallLog(String filter, boolean b) {
        callLogFilter = filter;
        // back on the call-log tab with the dial pad up, the dial input shows with it
        if (dialpadView.getVisibility() == View.VISIBLE) {
            callLogHeader.setVisibility(View.VISIBLE);
        }
        // The filter and header are updated even without a store, so a later refresh uses this
        // filter.
        if (binder == null || binder.getCallDiaryStore() == null) {
            return;
        }
        // The date and time styles come from the settings at each refresh, so a changed style
        // shows on the next redraw.
        DateFormat format = ThemeHelper.getDateFormat(0, AppSettings.dateStyle, AppSettings.timeStyle, 0);
        // An entry's type indexes this table: 0 message row, 1 incoming, 2 outgoing, 3 missed.
        // Type 3 reads Missed, and a type outside 0 to 3, such as 7, falls back to Incoming.
        int[] types = {R.string.MainMessageRow, R.string.Incoming, R.string.Outgoing, R.string.Missed};
        callLogItems.clear();
        for (CallLogEntry entry : binder.getCallDiaryStore().getMainList()) {
            String name = entry.getName();
            // Entries that don't answer the dial keys are dropped; with an empty filter every
            // entry is listed.
            if (callLogFilter.length() > 0 && !DialpadSearch.matches(this, name, entry.getAddress(), callLogFilter)) {
                continue;
            }
            StringBuilder info = new StringBuilder(getString(entry.getType() >= 0 && entry.getType() < 4 ? types[entry.getType()] : R.string.Incoming));
            // The address is added only when it differs from the name, so a row whose name is its
            // address doesn't show it twice.
            if (!entry.getAddress().equals(name)) {
                info.append("  ").append(entry.getAddress());
            }
            if (AppSettings.displayLocationOnList && entry.getLocation() != null) {
                info.append("  ").append(entry.getLocation());
            }
            HashMap<String, Object> row = new HashMap<String, Object>();
            // A name grouping 3 entries shows as "Name (3)"; a count of 1 shows the bare name.
            row.put("DisplayName", entry.getCount() > 1 ? name + " (" + entry.getCount() + ")" : name);
            row.put("InfoStr", info.toString());
            row.put("DateStr", format.format(new Date(entry.getDate())));
            // Entry isn't mapped to a view; it keeps the source object with its row for code that
            // reads the row later.
            row.put("Entry", entry);
            callLogItems.add(row);
        }
        callLogAdapter.notifyDataSetChanged();
    }

    /** Rebuilds the call log's main list with the current integrateIntoCallLog (then message 118). */
    final void reloadCallLog() {
        // The flag is updated before the thread starts, so resumeLayout doesn't start a second
        // rebuild for the same setting.
        integrated = AppSettings.integrateIntoCallLog;
        if (binder != null && binder.getCallDiaryStore() != null) {
            new ContactLoaderThread(this, binder.getCallDiaryStore()).start();
        }
    }

    /** No login exists (ThemeHelper.isReady): a login reloads the current tab, nothing else happens. */
    final void onLoginStateChanged(boolean loggedIn) {
        // A logout does nothing, and only the tab on screen is reloaded.
        if (loggedIn) {
            if (tabController.getCurrentTab() == 1) {
                showContacts(contactFilter);
            } else {
                refreshCallLog(callLogFilter, true);
            }
        }
    }

    /** Feedback of a key (0-9, 10 '*', 11 '#' are also its DTMF tone; -100 backspace): tone and vibration by the settings. */
    final void dialKey(int key) {
        try {
            if (AppSettings.toneWhenPressing) {
                if (toneGenerator == null) {
                    // Created on first use on the DTMF stream at volume 80 out of ToneGenerator's
                    // maximum of 100.
                    toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                }
                // Keys 0 to 11 equal ToneGenerator's DTMF constants (0 to 9, then 10 for '*' and
                // 11 for '#'); any other key, such as backspace -100, plays a short beep. Each
                // tone lasts 150 ms.
                toneGenerator.startTone(key >= 0 && key <= 11 ? key : ToneGenerator.TONE_PROP_BEEP, 150);
            }
            // Each key press vibrates for 30 ms; any failure here is caught below.
            if (AppSettings.vibrateWhenPressing) {
                ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void sendKeyEvent(int keyCode) {
        // A down and an up event make the EditText take one whole key press, so a digit or a
        // delete edits at the cursor.
        dialInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** show 1 shows the dial pad with the dial input, 0 hides the pad; animate is not used. */
    final void setDialpadVisible(int show, boolean animate) {
        // Any value other than 1 hides the pad; hiding leaves the dial input header as it was.
        dialpadView.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
        if (show == 1) {
            callLogHeader.setVisibility(View.VISIBLE);
        }
    }

    /** Merges message conversations into the call log, or takes them out again. */
    final void openMessages() {
        // The flipped setting is saved at once and the button's alpha follows it.
        AppSettings.integrateIntoCallLog = !AppSettings.integrateIntoCallLog;
        AppSettings.saveIntegrateIntoCallLog(this);
        integrateButton.setAlpha(AppSettings.integrateIntoCallLog ? 1f : 0.5f);
        // reloadCallLog also records the new value in integrated.
        reloadCallLog();
    }

    /** show 1 puts the search box in place of the contacts' bottom bar, 0 the reverse. */
    final void setSearchVisible(int show) {
        // Any value other than 1 brings the bottom bar back.
        contactSearchBar.setVisibility(show == 1 ? View.VISIBLE : View.GONE);
        contactBottomBar.setVisibility(show == 1 ? View.GONE : View.VISIBLE);
        if (show == 1) {
            contactSearchInput.requestFocus();
        }
    }

    /** The bottom menu of the call-log tab (0) or of the contacts tab (1). */
    final void showPopupMenu(int which) {
        // The dialog is shown before its window gets the custom layout, which replaces the default
        // dialog body.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_menu_main);
        int[] rows = {R.id.TextView_PopupMenu_Row1, R.id.TextView_PopupMenu_Row2, R.id.TextView_PopupMenu_Row3, R.id.TextView_PopupMenu_Row4};
        int[] labels;
        View.OnClickListener[] listeners;
        View.OnClickListener cancel;
        // Both menus fill the same four rows and Cancel button; only the labels and listeners
        // depend on the tab.
        if (which == 0) {
            labels = new int[] {R.string.MainContactsTab, R.string.NewContact, R.string.BackupContacts, R.string.NewMessage};
            listeners = new View.OnClickListener[] {new DialogRefreshCallLogListener(this, dialog), new DialogAddContactListener(this, dialog),
                    new DialogDialActionListener(this, dialog), new DialogEmptyActionListener(this, dialog)};
            cancel = new DialogCloseListener(this, dialog);
        } else {
            labels = new int[] {R.string.MainCallLogTab, R.string.BackupContacts, R.string.RestoreContacts, R.string.NewMessage};
            listeners = new View.OnClickListener[] {new DialogRefreshContactsListener(this, dialog), new DialogActionListener(this, dialog),
                    new DialogSyncListener(this, dialog), new DialogEmptyNumberListener(this, dialog)};
            cancel = new DialogDismissOnlyListener(this, dialog);
        }
        // labels and listeners must have as many entries as rows, or the loop throws.
        for (int i = 0; i < rows.length; i++) {
            TextView row = (TextView) window.findViewById(rows[i]);
            row.setText(labels[i]);
            row.setOnClickListener(listeners[i]);
        }
        window.findViewById(R.id.Button_Popup_Cancel).setOnClickListener(cancel);
    }

    /** The popup of a long-pressed contact row (keys of ContactListLoaderThread's rows). */
    final void showContactMenu(HashMap<String, Object> row) {
        // ContactId must be an Integer in the row, or the unboxing cast throws.
        int contactId = (Integer) row.get("ContactId");
        String name = (String) row.get("DisplayName");
        Contact contact = binder.getContactIndex().getContacts().get(contactId);
        // The first address is used; a contact not found, or one without addresses, gets an empty
        // number.
        String number = contact != null && contact.getAddresses().size() > 0 ? contact.getAddresses().get(0).getAddress() : "";
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.popup_longpress_contact);
        ((TextView) window.findViewById(R.id.TextView_PopupContact_Info)).setText(name);
        window.findViewById(R.id.TextView_PopupContact_Edit).setOnClickListener(new NeverAskChoiceListener(this, dialog, name, contactId));
        window.findViewById(R.id.TextView_PopupContact_RemoveNumber).setOnClickListener(new DialogLayerClickListener(this, dialog, contactId, number, name, ""));
        window.findViewById(R.id.TextView_PopupContact_Delete).setOnClickListener(new DialogDismissListener(this, dialog, contactId));
        window.findViewById(R.id.TextView_PopupContact_Social).setOnClickListener(new ContactMenuClickListener(this, dialog, contactId));
        window.findViewById(R.id.Button_Popup_Cancel).setOnClickListener(new DialogDismissActivityListener(this, dialog));
    }

    /** Asks whether to delete the messages exchanged with a long-pressed call-log row's number. */
    final void confirmDeleteMessages(CallLogEntry entry) {
        AlertDialog dialog = ThemeHelper.showChoiceWindow(this, entry.getName(),
                getString(R.string.ConfirmDeleteMessages, entry.getAddress()));
        // The confirm listener takes a set of entries, so the single long-pressed entry is wrapped
        // in one.
        HashSet<CallLogEntry> selected = new HashSet<CallLogEntry>();
        selected.add(entry);
        dialog.getWindow().findViewById(R.id.Button_ChoiceWindow_Yes).setOnClickListener(
                new ContactSelectionConfirmListener(this, dialog, selected, binder.getCallLogStore()));
        dialog.getWindow().findViewById(R.id.Button_ChoiceWindow_No).setOnClickListener(new DialogCancelListener(this, dialog));
    }

    /** The detail screen of a name that AppSettings.callLogViewMode selects: 1 calls, 2 messages, 3 both. */
    final void openDetail(String displayName) {
        // Any mode other than 1 or 2, including 3, opens the combined screen.
        if (AppSettings.callLogViewMode == 1) {
            ThemeHelper.startCallLogDetail(this, displayName, 0);
        } else if (AppSettings.callLogViewMode == 2) {
            ThemeHelper.openConversation(this, displayName);
        } else {
            ThemeHelper.openCommDetail(this, displayName);
        }
    }

    /** Shows the letter in the overlay and scrolls the contacts to the first one under it. */
    final void scrollToLetter(String letter) {
        letterOverlay.setText(letter);
        letterOverlay.setVisibility(View.VISIBLE);
        // The first row whose TitleLetter equals the letter wins; when none does, the overlay
        // still shows and the list stays where it is.
        for (int i = 0; i < contactItems.size(); i++) {
            if (letter.equals(contactItems.get(i).get("TitleLetter"))) {
                contactList.setSelection(i);
                return;
            }
        }
    }
}
