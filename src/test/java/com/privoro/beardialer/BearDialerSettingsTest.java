package com.privoro.beardialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.stubs.ProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The settings screens driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public class BearDialerSettingsTest {
    static final String ACTION = "com.privoro.beardialer.broadcast.action.";
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ProviderStandIn.register();
        prefs().edit().clear().commit();
        AppSettings.theme = 0;
        AppSettings.language = -1;
        AppSettings.applyLanguage(app);
        AppSettings.backupIndex = 0;
        AppSettings.savedFlag = false;
        BackupConfirmListener.backupFile(app).delete();
        ShadowAlertDialog.reset();
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("BearDialerSettings", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** The popup's list, or the grid of the theme screen. */
    static AdapterView<?> list(Activity activity) {
        return (AdapterView<?>) (activity == null ? dialog().findViewById(R.id.ListView_Popup_SelectNumber)
                : activity.findViewById(R.id.GridView_SettingTheme));
    }

    static Object cell(AdapterView<?> list, int position, String key) {
        return ((Map<?, ?>) list.getAdapter().getItem(position)).get(key);
    }

    void waitFor(String action) throws InterruptedException {
        for (int i = 0; i < 500 && !sent(action); i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) if (action.equals(intent.getAction())) return true;
        return false;
    }

    void addCall(String number) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("type", CallLog.Calls.INCOMING_TYPE);
        v.put("date", 1000L);
        v.put("duration", 30);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    // ---- issue 8: settings main screen and theme screen ----

    @Test
    public void settingsOpensFromMenuWithProRowsAndHiddenProgress() {
        Activity detail = open(BearDialerActivity.class);
        ThemeHelper.openSettings(detail);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        BearDialerSettingActivity settings = Robolectric.buildActivity(BearDialerSettingActivity.class, intent).setup().get();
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
        String[] screens = {"ThemeActivity", "Security", "Location", "Message", "Keypad"};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            assertEquals(".BearDialerSetting" + screens[i], started(settings));
        }
    }

    @Test
    public void languageChoiceIsSavedAndScreenComesBackInIt() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        click(settings, R.id.RelativeLayout_Setting_Language);
        AdapterView<?> list = list(null);
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("System default", cell(list, 0, "Label"));
        assertEquals(R.drawable.selector_selected, cell(list, 0, "BkImageId"));
        assertEquals(R.drawable.selector_white_normal, cell(list, 7, "BkImageId"));

        list.performItemClick(null, 7, 7);
        assertEquals(7, prefs().getInt("language", 0));
        assertFalse(dialog().isShowing());
        assertTrue(settings.isFinishing());
        Intent again = shadowOf(settings).getNextStartedActivity();
        BearDialerSettingActivity reborn = Robolectric.buildActivity(BearDialerSettingActivity.class, again).setup().get();
        assertEquals("de", reborn.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", text(reborn, R.id.TextView_Setting_Language));
    }

    void backUp(BearDialerSettingActivity settings) throws InterruptedException {
        shadowOf(app).clearBroadcastIntents();
        click(settings, R.id.RelativeLayout_Setting_CallLog);
        assertEquals("Back up the call log now?", dialogText(R.id.TextView_ChoiceWindow_Info));
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        waitFor(ACTION + "update_sd_calllog");
    }

    @Test
    public void callLogBackupWritesFileWithProgressAndRemoveDeletesIt() throws Exception {
        addCall("0201555123");
        addCall("0202333");
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        backUp(settings);
        File file = BackupConfirmListener.backupFile(app);
        assertEquals(2, Files.readAllLines(file.toPath()).size());
        Intent first = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(ACTION + "update_progress_bar", first.getAction());
        assertEquals(1, first.getIntExtra("Curr", 0));
        assertEquals(2, first.getIntExtra("Max", 0));
        assertEquals(View.GONE, settings.progressLayout.getVisibility());

        addCall("0203111");
        backUp(settings);
        assertTrue(Files.readAllLines(file.toPath()).get(2).startsWith("0203111\t"));
        assertEquals(3, Files.readAllLines(file.toPath()).size());

        settings.findViewById(R.id.RelativeLayout_Setting_CallLog).performLongClick();
        assertEquals("Remove", dialogText(R.id.Button_ChoiceWindow_Yes));
        dialog().findViewById(R.id.Button_ChoiceWindow_Yes).performClick();
        assertFalse(file.exists());
        assertFalse(prefs().getBoolean("savedFlag", true));
    }

    @Test
    public void proRowsOnlyShowFeatureInformation() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        click(settings, R.id.RelativeLayout_Setting_ActivatePrivateMode);
        assertEquals("Private mode", dialogText(R.id.TextView_ChoiceWindow_Title));
        assertNull(started(settings));
        ShadowAlertDialog.reset();
        click(settings, R.id.RelativeLayout_Setting_Rating);
        assertNull(dialog());
        assertNull(started(settings));
    }

    @Test
    public void themeChoiceIsSavedAndEveryScreenRestartsInIt() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        BearDialerSettingThemeActivity themes = open(BearDialerSettingThemeActivity.class);
        AdapterView<?> grid = list(themes);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Boolean.TRUE, cell(grid, 0, "IsUsing"));

        grid.performItemClick(null, 1, 1);
        assertEquals(1, prefs().getInt("theme", 0));
        assertEquals(Boolean.TRUE, cell(grid, 1, "IsUsing"));
        assertTrue(themes.isFinishing());
        assertEquals(".BearDialerSettingThemeActivity", started(themes));
        settings.onPause();
        settings.onResume();
        assertEquals(".BearDialerSettingActivity", started(settings));
    }

    @Test
    public void progressBroadcastShowsPanelAndLoginCancelCloses() {
        BearDialerSettingActivity settings = open(BearDialerSettingActivity.class);
        app.sendBroadcast(new Intent(ACTION + "update_progress_bar").putExtra("Curr", 3).putExtra("Max", 10).putExtra("Content", "0202"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, settings.progressLayout.getVisibility());
        assertEquals(3, settings.progressBar.getProgress());
        assertEquals("0202", settings.progressStatus.getText().toString());
        app.sendBroadcast(new Intent(ACTION + "login_canceled"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
    }
}
