/*
 * Robolectric tests that open the settings screens as a user would: they click rows, confirm
 * choice dialogs and pick items from popup lists or the theme grid. Each choice is checked in the
 * saved preferences, the AppSettings statics, the drawables and texts shown, and the activity
 * started next. The static helpers find views, read adapter cells and consume started intents.
 * setUp clears preferences, the statics, the backup file and the shadow dialogs, because all of
 * these would otherwise carry over from the previous test. The location test also binds the
 * running service and rings the phone, so a switch is checked by the tip it produces.
 */
package com.privoro.beardialer;

import static com.privoro.beardialer.TestData.ACTION;
import static com.privoro.beardialer.TestData.addCall;
import static com.privoro.beardialer.TestData.bindService;
import static com.privoro.beardialer.TestData.destroyWithFailingUnbind;
import static com.privoro.beardialer.TestData.dialog;
import static com.privoro.beardialer.TestData.idle;
import static com.privoro.beardialer.TestData.phoneState;
import static com.privoro.beardialer.TestData.prefs;
import static com.privoro.beardialer.TestData.sent;
import static com.privoro.beardialer.TestData.text;
import static com.privoro.beardialer.TestData.tipText;
import static com.privoro.beardialer.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.stubs.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The settings screens driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BearDialerSettingsTest {
    Application app;

    @Before
    public void setUp() {
        // Unlike the service tests, this uses the plain Robolectric application.
        app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        // Cleared so every preference assertion reflects only what the current test clicked.
        prefs().edit().clear().commit();
        AppSettings.theme = 0;
        AppSettings.language = -1;
        // Language -1 applied to the app keeps the texts in the default language, which is why
        // rows read "System default" and "Back up the call log now?".
        AppSettings.applyLanguage(app);
        AppSettings.backupIndex = 0;
        AppSettings.savedFlag = false;
        // Removing the file lets the backup test count only the lines it writes.
        BackupConfirmListener.backupFile(app).delete();
        // After this reset dialog() returns null until a new dialog opens, which the rating-row
        // assertion relies on.
        ShadowDialog.reset();
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup runs the screen through create, start and resume, so its views and receivers exist
        // before any click.
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so repeated calls see each started
        // screen once and null when none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** The popup's list, or the grid of the theme screen. */
    static AdapterView<?> list(Activity activity) {
        // A null activity selects the list inside the current dialog; otherwise it selects the
        // theme screen's grid.
        return (AdapterView<?>) (activity == null ? dialog().findViewById(R.id.ListView_Popup_SelectNumber)
                : activity.findViewById(R.id.GridView_SettingTheme));
    }

    static Object cell(AdapterView<?> list, int position, String key) {
        // Adapter items are maps, and one cell is read by key, such as "Label", "BkImageId" or
        // "IsUsing".
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
    }

    static int icon(Activity activity, int id) {
        // Icons are compared by the drawable resource the background was created from, not by
        // pixels.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    // ---- settings main screen and theme screen ----

    @Test
    public void settingsOpensFromMenuWithProRowsAndHiddenProgress() {
        Activity detail = open(BearDialerActivity.class);
        // The settings screen is reached through the menu helper, and it is built with the exact
        // intent that helper started.
        ThemeHelper.openSettings(detail);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BearDialerSettingActivity.class.getName(), intent.getComponent().getClassName());
        BearDialerSettingActivity settings = Robolectric.buildActivity(BearDialerSettingActivity.class, intent).setup().get();
        // Rows for locked features carry the " (++)" suffix in their titles.
        assertEquals("Timeline (++)", text(settings, R.id.TextView_Setting_ActivateTimeline_Title));
        assertEquals("Private mode (++)", text(settings, R.id.TextView_Setting_ActivatePrivateMode_Title));
        assertEquals("System default", text(settings, R.id.TextView_Setting_Language));
        assertEquals(View.GONE, settings.progressLayout.getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        int[] rows = {R.id.RelativeLayout_Setting_Theme, R.id.RelativeLayout_Setting_SecuritySetting,
            R.id.RelativeLayout_Setting_Location, R.id.RelativeLayout_Setting_Message, R.id.RelativeLayout_Setting_DialerPad};
        // Kept in step with rows, so index i pairs each row with the short class name it must
        // start.
        String[] screens = {"ThemeActivity", "Security", "Location", "Message", "Keypad"};
        for (int i = 0; i < rows.length; i++) {
            // Each click's intent is consumed by started, so the next loop pass sees only its own
            // row's screen.
            click(settings, rows[i]);
            assertEquals(".BearDialerSetting" + screens[i], started(settings));
        }
    }

    @Test
    public void languageChoiceIsSavedAndScreenComesBackInIt() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        click(settings, R.id.RelativeLayout_Setting_Language);
        AdapterView<?> list = list(null);
        // Sixteen languages are listed; position 0, "System default", has the selected background
        // because language is -1 after setUp.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("System default", cell(list, 0, "Label"));
        assertEquals(R.drawable.selector_selected, cell(list, 0, "BkImageId"));
        assertEquals(R.drawable.selector_white_normal, cell(list, 7, "BkImageId"));

        // Position 7 is saved as language 7, the dialog closes, and the screen finishes and
        // restarts itself.
        list.performItemClick(null, 7, 7);
        assertEquals(7, prefs().getInt("language", 0));
        assertFalse(dialog().isShowing());
        assertTrue(settings.isFinishing());
        Intent again = shadowOf(settings).getNextStartedActivity();
        // The restarted screen is built from the intent the old one started and must come up with
        // German resources.
        BearDialerSettingActivity reborn = Robolectric.buildActivity(BearDialerSettingActivity.class, again).setup().get();
        assertEquals("de", reborn.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", text(reborn, R.id.TextView_Setting_Language));
    }

    void backUp(BearDialerSettingActivity settings) throws InterruptedException {
        // Cleared so index 0 below is the first progress broadcast of this backup.
        shadowOf(app).clearBroadcastIntents();
        click(settings, R.id.RelativeLayout_Setting_CallLog);
        assertEquals("Back up the call log now?", text(dialog(), R.id.TextView_ChoiceWindow_Info));
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        // The backup runs until update_sd_calllog is sent; waitFor blocks until then, and idle
        // runs whatever it left on the main looper.
        waitFor(() -> sent(ACTION + "update_sd_calllog"));
        idle();
    }

    @Test
    public void callLogBackupWritesFileWithProgressAndRemoveDeletesIt() throws Exception {
        addCall("0201555123", CallLog.Calls.INCOMING_TYPE, 1000L, 30, 1);
        addCall("0202333", CallLog.Calls.INCOMING_TYPE, 1000L, 30, 1);
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        backUp(settings);
        File file = BackupConfirmListener.backupFile(app);
        // Two calls give a two-line file, one line per call.
        assertEquals(2, Files.readAllLines(file.toPath()).size());
        Intent first = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ACTION + "update_progress_bar", first.getAction());
        // The first progress broadcast reports call 1 of 2, and the panel is hidden again once the
        // backup ends.
        assertEquals(1, first.getIntExtra("Curr", 0));
        assertEquals(2, first.getIntExtra("Max", 0));
        assertEquals(View.GONE, settings.progressLayout.getVisibility());

        addCall("0203111", CallLog.Calls.INCOMING_TYPE, 1000L, 30, 1);
        backUp(settings);
        // After a third call is backed up, the third line begins with that number followed by a
        // tab.
        assertTrue(Files.readAllLines(file.toPath()).get(2).startsWith("0203111\t"));
        assertEquals(3, Files.readAllLines(file.toPath()).size());

        // A long press offers removal in place of backup, and confirming it deletes the file and
        // saves savedFlag as false.
        settings.findViewById(R.id.RelativeLayout_Setting_CallLog).performLongClick();
        assertEquals("Remove", text(dialog(), R.id.Button_ChoiceWindow_Yes));
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        assertFalse(file.exists());
        assertFalse(prefs().getBoolean("savedFlag", true));
    }

    @Test
    public void proRowsOnlyShowFeatureInformation() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        click(settings, R.id.RelativeLayout_Setting_ActivatePrivateMode);
        // The private-mode row only opens an information dialog whose title drops the suffix, and
        // no screen is started.
        assertEquals("Private mode", text(dialog(), R.id.TextView_ChoiceWindow_Title));
        assertNull(started(settings));
        ShadowDialog.reset();
        // The rating row opens neither a dialog nor a screen.
        click(settings, R.id.RelativeLayout_Setting_Rating);
        assertNull(dialog());
        assertNull(started(settings));
    }

    @Test
    public void themeChoiceIsSavedAndEveryScreenRestartsInIt() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        // The main settings screen is opened first so that it is still behind when the theme
        // changes.
        BearDialerSettingThemeActivity themes = open(BearDialerSettingThemeActivity.class);
        AdapterView<?> grid = list(themes);
        assertEquals(2, grid.getAdapter().getCount());
        // Only the theme in use, 0 after setUp, shows its in-use label.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.TextView_ThemeSetting_InUse).getVisibility());
        assertEquals(View.INVISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.TextView_ThemeSetting_InUse).getVisibility());

        // Choosing theme 1 saves it, marks that cell as in use and restarts the theme screen.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, prefs().getInt("theme", 0));
        assertEquals(Boolean.TRUE, cell(grid, 1, "IsUsing"));
        assertTrue(themes.isFinishing());
        assertEquals(".BearDialerSettingThemeActivity", started(themes));
        // When the main settings screen resumes it notices the new theme and restarts itself as
        // well.
        settings.onPause();
        settings.onResume();
        assertEquals(".BearDialerSettingActivity", started(settings));
    }

    @Test
    public void settingScreensUnregisterTheirReceiversWhenUnbindFails() {
        // The receiver count before any screen opens is what must be left after every screen is
        // destroyed.
        int before = shadowOf(app).getRegisteredReceivers().size();
        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(BearDialerSettingActivity.class, BearDialerSettingThemeActivity.class,
                BearDialerSettingLocation.class, BearDialerSettingMessage.class, BearDialerSettingSecurity.class)) {
            screens.add(Robolectric.buildActivity(screen).setup());
        }
        // Each screen is destroyed through destroyWithFailingUnbind; the count still has to
        // return, so unregistering receivers must not depend on unbinding working.
        for (ActivityController<? extends Activity> screen : screens) destroyWithFailingUnbind(screen);
        assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
    }

    @Test
    public void progressBroadcastShowsPanelAndLoginCancelCloses() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        // Curr and Max drive the bar and Content becomes the status text; the broadcast alone
        // makes the hidden panel visible.
        app.sendBroadcast(new Intent(ACTION + "update_progress_bar").putExtra("Curr", 3).putExtra("Max", 10).putExtra("Content", "0202"));
        idle();
        assertEquals(View.VISIBLE, settings.progressLayout.getVisibility());
        assertEquals(3, settings.progressBar.getProgress());
        assertEquals("0202", settings.progressStatus.getText().toString());
        // login_canceled finishes the settings screen.
        app.sendBroadcast(new Intent(ACTION + "login_canceled"));
        idle();
        assertTrue(settings.isFinishing());
    }

    // ---- dial-pad, location, message and security screens ----

    @Test
    public void keypadSwitchesFlipAndLetterChoicesAreSavedAndShown() {
        // All switches start off, so each click below must turn one on.
        AppSettings.toneWhenPressing = AppSettings.vibrateWhenPressing = AppSettings.displayKeypad = false;
        AppSettings.t9ZhuYinFuHao = AppSettings.t9PinYin = false;
        AppSettings.firstLetterIndex = AppSettings.secondLetterIndex = 0;
        BearDialerSettingKeypad keypad = open(BearDialerSettingKeypad.class);
        // Parallel to keys: the ids of each row and its icon are looked up by name, and keys holds
        // the preference each row writes.
        String[] rows = {"ToneWhenPressingDialerPad", "VibrateWhenPressingDialerPad", "DisplayKeypad", "T9ZhuYinFuHao", "T9PinYin"};
        String[] keys = {"toneWhenPressing", "vibrateWhenPressing", "displayKeypad", "t9ZhuYinFuHao", "t9PinYin"};
        for (int i = 0; i < rows.length; i++) {
            int icon = keypad.getResources().getIdentifier("ImageView_Setting_" + rows[i], "id", app.getPackageName());
            assertEquals(R.drawable.header_setting_off, icon(keypad, icon));
            click(keypad, keypad.getResources().getIdentifier("RelativeLayout_Setting_" + rows[i], "id", app.getPackageName()));
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
            assertEquals(R.drawable.header_setting_on, icon(keypad, icon));
        }
        // Letter index 0 is shown as "None".
        assertEquals("None", keypad.firstLetterText.getText().toString());

        click(keypad, R.id.RelativeLayout_Setting_KeypadFirstLetter);
        // The first-letter list has seven entries; position 1 is saved as index 2, so that list's
        // positions are one below the indices they save.
        assertEquals(7, list(null).getAdapter().getCount());
        list(null).performItemClick(null, 1, 1);
        assertEquals(2, prefs().getInt("firstLetterIndex", 0));
        assertEquals("АБВ", keypad.firstLetterText.getText().toString());
        assertFalse(dialog().isShowing());

        click(keypad, R.id.RelativeLayout_Setting_KeypadSecondLetter);
        // The second-letter list has eight entries, and position 4 saves index 4 with no offset.
        assertEquals(8, list(null).getAdapter().getCount());
        list(null).performItemClick(null, 4, 4);
        assertEquals(4, AppSettings.secondLetterIndex);
        assertEquals("ㄅㄆㄇ", keypad.secondLetterText.getText().toString());
    }

    @Test
    public void locationSwitchesConfirmFirstAndTheServiceFollows() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The service statics are reset by hand because this test runs the service and rings it.
        BearDialerService.loading = false;
        BearDialerService.lastNumber = null;
        BearDialerService.lastCallState = -1;
        AppSettings.displayLocation = AppSettings.displayLocationOnList = AppSettings.identifyIpPrefix = false;
        AppSettings.centerHorizontal = false;
        // The service is bound so that switching the tip on or off can be checked by ringing it.
        bindService();
        ActivityController<BearDialerSettingLocation> controller = Robolectric.buildActivity(BearDialerSettingLocation.class).setup();
        BearDialerSettingLocation location = controller.get();
        // Lets the binding and the screen's start finish before the first click.
        idle();

        click(location, R.id.RelativeLayout_Setting_ShowCallLocation);
        // The switch does not change until its dialog is confirmed.
        assertFalse(AppSettings.displayLocation);
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        assertTrue(prefs().getBoolean("displayLocation", false));
        assertEquals(R.drawable.header_setting_on, icon(location, R.id.ImageView_Setting_ShowCallLocation));
        assertEquals("Incoming location: North City", tipOnRinging("0201 555 999"));
        // Switching the tip off needs no confirmation, and afterwards ringing shows nothing.
        click(location, R.id.RelativeLayout_Setting_ShowCallLocation);
        assertFalse(prefs().getBoolean("displayLocation", true));
        assertNull(tipOnRinging("0201 555 999"));

        click(location, R.id.RelativeLayout_Setting_DisplayLocationOnList);
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        assertTrue(prefs().getBoolean("displayLocationOnList", false));
        // Centring changes at once, with no dialog.
        click(location, R.id.RelativeLayout_Setting_CenterHorizontal);
        assertTrue(prefs().getBoolean("centerHorizontal", false));

        click(location, R.id.RelativeLayout_Setting_IsIdentifyIpPrefix);
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        assertTrue(prefs().getBoolean("identifyIpPrefix", false));
        shadowOf(app).clearBroadcastIntents();
        // Pausing the screen after the IP-prefix change must lead to a reload_contact broadcast,
        // which waitFor waits for.
        controller.pause();
        waitFor(() -> sent(ACTION + "reload_contact"));
    }

    /** Rings from number, then hangs up; the location tip shown while ringing, or null. */
    String tipOnRinging(String number) {
        phoneState(TelephonyManager.CALL_STATE_RINGING, number);
        String tip = tipText();
        phoneState(TelephonyManager.CALL_STATE_IDLE, number);
        // Falls back to the text left after hang-up, so a tip that appears only once the call is
        // idle is still reported.
        return tip != null ? tip : tipText();
    }

    @Test
    public void messageSettingsAreSavedShownAndFollowed() {
        AppSettings.integrateIntoCallLog = AppSettings.vibrateNewMessage = false;
        AppSettings.notifyMessageOnStatusBar = true;
        // A limit of -1 is shown as "Unlimited" and an empty ringtone as "Mute".
        AppSettings.integrateMsgLimit = -1;
        AppSettings.ringtoneNewMessage = "";
        BearDialerSettingMessage message = open(BearDialerSettingMessage.class);
        assertEquals("Unlimited", message.messageLimitText.getText().toString());
        assertEquals("Mute", text(message, R.id.TextView_Setting_RingtoneNewMessage));
        assertEquals(R.drawable.header_setting_on, icon(message, R.id.ImageView_Setting_NotificationMessageOnStatusBar));

        // Each of these three rows flips its switch without a dialog; the status-bar one goes from
        // on to off.
        click(message, R.id.RelativeLayout_Setting_IntegrateIntoCallLog);
        click(message, R.id.RelativeLayout_Setting_NotificationMessageOnStatusBar);
        click(message, R.id.RelativeLayout_Setting_VibrateNewMessage);
        assertTrue(prefs().getBoolean("integrateIntoCallLog", false) && prefs().getBoolean("vibrateNewMessage", false));
        assertFalse(prefs().getBoolean("notifyMessageOnStatusBar", true));

        click(message, R.id.RelativeLayout_Setting_IntegrateMsgLimit);
        assertEquals("Unlimited", cell(list(null), 0, "Label"));
        // Position 3 of the limit list saves a limit of 50, and the row shows it.
        list(null).performItemClick(null, 3, 3);
        assertEquals(50, prefs().getInt("integrateMsgLimit", 0));
        assertEquals("50", message.messageLimitText.getText().toString());

        click(message, R.id.RelativeLayout_Setting_RingtoneNewMessage);
        Intent picker = shadowOf(message).getNextStartedActivity();
        // Choosing a ringtone starts the system ringtone picker, whose result is handed back
        // below.
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(message).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), AppSettings.ringtoneNewMessage);
        // A result with no picked Uri saves an empty string, and the row shows "Mute" again.
        shadowOf(message).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("", prefs().getString("ringtoneNewMessage", null));
        assertEquals("Mute", text(message, R.id.TextView_Setting_RingtoneNewMessage));
    }

    @Test
    public void messagePagesStepBackWithBack() {
        BearDialerSettingMessage message = Robolectric.buildActivity(BearDialerSettingMessage.class,
                new Intent(app, BearDialerSettingMessage.class).putExtra("CurrIndex", 1)).setup().get();
        // The first back press only steps back to the first page; the second closes the screen.
        message.onBackPressed();
        assertFalse(message.isFinishing());
        message.onBackPressed();
        assertTrue(message.isFinishing());
    }

    @Test
    public void securityRowsOnlyShowFeatureInformation() {
        BearDialerSettingSecurity security = open(BearDialerSettingSecurity.class);
        String[] rows = {"ActivateLogin", "SetPassword", "LogoutWhenScreenOff", "LogoutWhenAppExit"};
        for (String row : rows) {
            // Title and row ids are built by name, and each title must end with " (++)".
            String title = text(security, app.getResources().getIdentifier("TextView_SettingSecurity_" + row + "_Title", "id", app.getPackageName()));
            assertTrue(title.endsWith(" (++)"));
            click(security, app.getResources().getIdentifier("RelativeLayout_SettingSecurity_" + row, "id", app.getPackageName()));
            // The information dialog's title is the row title without the suffix; it is dismissed
            // so the next row opens its own.
            assertEquals(title.replace(" (++)", ""), text(dialog(), R.id.TextView_ChoiceWindow_Title));
            dialog().dismiss();
        }
        // The login switch stays off, and none of the four rows starts a screen.
        assertEquals(R.drawable.header_setting_off, icon(security, R.id.ImageView_SettingSecurity_ActivateLogin));
        assertNull(started(security));
    }

    @Test
    public void settingScreensRestartAfterThemeOrLanguageChange() {
        Class<?>[] screens = {BearDialerSettingKeypad.class, BearDialerSettingLocation.class, BearDialerSettingMessage.class,
            BearDialerSettingSecurity.class, BearDialerSettingThemeActivity.class};
        for (int i = 0; i < screens.length; i++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup();
            // Even positions change the language to 5 + i and odd ones flip the theme between 0
            // and 1, so both kinds of change are covered.
            if (i % 2 == 0) AppSettings.language = 5 + i; else AppSettings.theme = 1 - AppSettings.theme;
            // Pause and resume are where each screen compares the settings and restarts itself
            // under its own class.
            controller.pause().resume();
            assertTrue(screens[i].getSimpleName(), controller.get().isFinishing());
            assertEquals(screens[i].getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
