/*
 * A settings screen that shows option rows, dialogs for language choice and for backing up or
 * clearing call logs, and a progress area. onCreate applies the stored language and theme and
 * records both. It then makes sure the background service is running and binds to it, finds the
 * option rows and gives them one shared click listener and one long-click listener, and registers
 * a receiver for three broadcast actions. onResume compares the recorded language and theme with
 * AppSettings and restarts the screen when either has changed. The language dialog and
 * addLanguageOption share the options list and the selectedLanguage field. Most methods catch
 * Exception and print the stack trace, so a failure leaves a partly built screen instead of ending
 * the process.
 */
package com.privoro.beardialer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privoro.beardialer.ui.SelectNumberAdapter;
import com.privoro.beardialer.helper.ThemeHelper;
import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.common.DisplayUtils;
import com.privoro.beardialer.common.LanguageOption;
import com.privoro.beardialer.common.ServiceUtils;
import com.privoro.beardialer.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class BearDialerSettingActivity extends Activity
{
    // 手机皮肤
    private int initialTheme;
    // 手机语言
    private int initialLanguage;
    /**
     * Public and static, so other classes can read it without an instance; onCreate copies it from
     * AppSettings.savedFlag each time the screen is created.
     */
    public static boolean sSavedFlag = false;
    View.OnClickListener clickListener;
    View.OnLongClickListener longClickListener;
    private LinearLayout proSettingLayout;
    /**
     * Both header drawable ids are resolved in onCreate through ThemeHelper from a theme
     * attribute, with a default drawable id, after the theme has been applied.
     */
    private int headerOffImage;
    private int headerOnImage;
    /**
     * Assigned only when onCreate had to start the service itself; otherwise it stays null.
     */
    private Intent serviceIntent;
    // 监听后台服务连接状态
    private ServiceConnection serviceConnection;
    // 监听广播:
    // 1) 通话记录备份进度更新
    // 2) 通话记录更新
    // 3) 登录已取消
    private BroadcastReceiver progressReceiver;
    BearDialerServiceBinder serviceBinder = null;
    private ArrayList pendingItems = new ArrayList();
    // 语言选项.
    ArrayList options = new ArrayList(); // Language options Array
    /**
     * The language id whose row gets the selected background; showLanguageDialog sets it before
     * any row is added.
     */
    private int selectedLanguage;
    private final ArrayList recordList;
    private final ArrayList entryList;
    private final ArrayList pendingList;
    private RelativeLayout mainLayout;
    private RelativeLayout themeLayout;
    private RelativeLayout aboutLayout;
    /**
     * The progress views are package-private rather than private, so other classes in this package
     * can reach them; onCreate hides progressLayout at the end of setup.
     */
    RelativeLayout progressLayout;
    TextView progressTitle;
    ProgressBar progressBar;
    TextView progressStatus;
    private RelativeLayout securityLayout;
    private RelativeLayout privateModeLayout;
    private RelativeLayout callLogLayout;
    private RelativeLayout locationLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout languageLayout;
    private TextView languageText;
    private RelativeLayout ratingLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout twitterLayout;
    private RelativeLayout faqLayout;
    private RelativeLayout interfaceLayout;
    private RelativeLayout timelineLayout;
    private RelativeLayout smsDiaryLayout;
    private RelativeLayout smsStatisticsLayout;
    private TextView timelineTitle;
    private TextView smsDiaryTitle;
    private TextView smsStatisticsTitle;
    private TextView privateModeTitle;
    private ImageView privateModeIcon;
    private RelativeLayout discountLayout;
    private RelativeLayout dialerPadLayout;
    String firstText;
    String secondText;
    String thirdText;

    /**
     * Creates the three final lists, then the listener, connection and receiver objects, each
     * given this activity; onCreate attaches them to views, bindService and registerReceiver, so
     * they must exist before onCreate runs.
     */
    public BearDialerSettingActivity()
    {
        recordList = new ArrayList();
        entryList = new ArrayList();
        pendingList = new ArrayList();
        clickListener = new RadioOptionClickListener(this);
        longClickListener = new RadioOptionLongClickListener(this);
        serviceConnection = new ServiceConnectionListener(this);
        progressReceiver = new ProgressReceiver(this);
    }

    // 刷新语言视图
    final void refreshLanguageView()
    {
        // Shows the pro-settings block and relabels the language row from AppSettings.language; it
        // is called at the end of onCreate and again from onNewIntent.
        try
        {
            // proSettingLayout is null before onCreate finds it, or when the layout has no such
            // id; the row text is still refreshed in that case.
            if (proSettingLayout != null)
                proSettingLayout.setVisibility(View.VISIBLE);
            showLanguageName(AppSettings.language);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    // 显示本地语言名
    final void showLanguageName(int language)
    {
        try
        {
            // Maps the ids -1 and 1 to 15 to string resources, so AppSettings.language 2 shows the
            // ChineseSimplified string; any other value, such as 0 or 16, leaves the current text
            // unchanged. If languageText is still null, the exception is caught and printed.
            if (language == -1)
                languageText.setText(getString(R.string.SystemDefault));
            else
            if (language == 1)
                languageText.setText(getString(R.string.English));
            else
            if (language == 2)
                languageText.setText(getString(R.string.ChineseSimplified));
            else
            if (language == 3)
                languageText.setText(getString(R.string.ChineseTraditional));
            else
            if (language == 4)
                languageText.setText(getString(R.string.Japanese));
            else
            if (language == 5)
                languageText.setText(getString(R.string.Korean));
            else
            if (language == 6)
                languageText.setText(getString(R.string.Russian));
            else
            if (language == 7)
                languageText.setText(getString(R.string.Deutsch));
            else
            if (language == 8)
                languageText.setText(getString(R.string.Spanish));
            else
            if (language == 9)
                languageText.setText(getString(R.string.French));
            else
            if (language == 10)
                languageText.setText(getString(R.string.Portuguese));
            else
            if (language == 11)
                languageText.setText(getString(R.string.Italian));
            else
            if (language == 12)
                languageText.setText(getString(R.string.Nederlands));
            else
            if (language == 13)
                languageText.setText(getString(R.string.Turkish));
            else
            if (language == 14)
                languageText.setText(getString(R.string.Arabic));
            else
            if (language == 15)
                languageText.setText(getString(R.string.Greece));
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    // 显示要清除通话记录的信息
    final void showClearCallLogDialog()
    {
        // The custom layout is installed after show() because AlertDialog builds its own content
        // when first shown, which would replace a view set earlier.
        try
        {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.choice_window);
            // 找到弹窗里的组件
            Button yesButton = (Button)window.findViewById(R.id.Button_ChoiceWindow_Yes);
            Button noButton = (Button)window.findViewById(R.id.Button_ChoiceWindow_No);
            TextView titleText = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Title);
            TextView infoText = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Info);
            TextView warningText = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Warning);
            warningText.setText(getString(R.string.WarningClearBackupCallLog));
            // The clear variant of choice_window hides the info line and keeps only the warning;
            // the backup dialog does the reverse.
            infoText.setVisibility(View.GONE);
            yesButton.setText(getString(R.string.Remove));
            noButton.setText(getString(R.string.Cancel));
            titleText.setText(getString(R.string.Confirm));

            // 用户确认清空通话记录
            yesButton.setOnClickListener(new ClearLogConfirmListener(this, dialog));
            // 取消清空通话记录
            noButton.setOnClickListener(new DialogCancelListener(this, dialog));
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    final void showBackupCallLogDialog()
    {
        try
        {
            // Both values are read once, when the dialog opens, and handed to the confirm listener
            // as primitives, so a later change to AppSettings before the user taps OK does not
            // reach that listener.
            boolean savedFlag = AppSettings.savedFlag;
            int callLogIndex = AppSettings.backupIndex;

            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.choice_window);

            Button yesButton = (Button)window.findViewById(R.id.Button_ChoiceWindow_Yes);
            Button noButton = (Button)window.findViewById(R.id.Button_ChoiceWindow_No);
            TextView titleText = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Title);
            TextView infoText = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Info);
            TextView warningText = (TextView)window.findViewById(R.id.TextView_ChoiceWindow_Warning);
            infoText.setText(getString(R.string.WarningBackupCallLogNow));
            // Unlike the clear dialog, this one keeps the info text and hides the warning line.
            warningText.setVisibility(View.GONE);
            yesButton.setText(getString(R.string.OK));
            noButton.setText(getString(R.string.Cancel));
            titleText.setText(getString(R.string.Confirm));
            yesButton.setOnClickListener(new BackupConfirmListener(this, dialog, callLogIndex, savedFlag));
            noButton.setOnClickListener(new DialogCancelListener(this, dialog));
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 如果设置发生了变化, 就重新创建Activity.
    final boolean recreateIfSettingsChanged()
    {
        // Compares the language and theme recorded in onCreate with the current AppSettings. For
        // example, a screen opened with language 1 while AppSettings.language is now 2 finishes
        // and starts a fresh instance, whose onCreate applies the new values. If an exception is
        // thrown after finish() but before the flag is set, false is returned.
        boolean hasChanged = false;
        try
        {
            if (initialLanguage != AppSettings.language || initialTheme != AppSettings.theme)
            {
                Logger.log("BearDialerSettingActivity", "recreating activity ...........");
                finish();
                // A zero transition after finish() removes the exit animation, and
                // FLAG_ACTIVITY_NO_ANIMATION removes the entry animation, so the restart looks
                // like an in-place refresh.
                overridePendingTransition(0, 0);
                Intent intent = new Intent();
                // 重新打开本Activity
                intent.setClass(this, getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                hasChanged = true;
            }
            return hasChanged;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hasChanged;
    }

    // 显示语言设置弹框
    final void showLanguageDialog()
    {
        try
        {
            // The same AlertDialog is handed to the item listener and the cancel listener, so
            // either can dismiss it.
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.getWindow().setContentView(R.layout.popup_select_number);

            TextView infoText = (TextView)dialog.findViewById(R.id.TextView_Popup_SelectNumber_Info);
            Button cancelButton = (Button)dialog.findViewById(R.id.Button_Popup_SelectNumber_Cancel);
            ListView listView = (ListView)dialog.findViewById(R.id.ListView_Popup_SelectNumber);
            SelectNumberAdapter adapter = new SelectNumberAdapter(this, options, R.layout.listview_item_communication, null, null);
            listView.setAdapter(adapter);
            // options is cleared and refilled after the adapter is attached, and
            // notifyDataSetChanged is called once all rows are in place.
            options.clear();
            // This local is the list position of the current language and is used only for
            // scrolling. The field selectedLanguage, set on the next lines, is the language id that
            // addLanguageOption compares to pick the highlighted row.
            int selectedIndex = 0;
            // Starts at -1 so the first non-null option gets position 0, and null entries are
            // skipped without taking a position. For languages [null, id 1, id 2] with
            // initialLanguage 2, id 1 gets position 0 and id 2 gets position 1, so selectedIndex
            // is 1.
            int curIndex = -1;
            infoText.setText(getString(R.string.Language));
            // 默认是当前设置的语言.
            this.selectedLanguage = initialLanguage;
            LanguageOption languageOptions[] = DisplayUtils.languages;
            int i = 0;
            for (int j = languageOptions.length; i < j; i++)
            {
                LanguageOption option = languageOptions[i];
                if (option != null)
                {
                    int languageId = option.getId();
                    addLanguageOption(getString(option.getLabelRes()), languageId);
                    curIndex++;
                    if (languageId == initialLanguage)
                        selectedIndex = curIndex;
                }
            }

            // 自适应高度. :)
            android.view.ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // More than 7 rows caps the list at 60% of the screen height, for example 0.6 × 1920 =
            // 1152 px. When screenHeight is not positive, a fixed 300 px is used. With 7 or fewer
            // rows the list wraps its content.
            if (options.size() > 7)
            {
                if (BearDialerActivity.screenHeight > 0)
                    layoutParams.height = (int)(0.59999999999999998D * (double)BearDialerActivity.screenHeight);
                else
                    layoutParams.height = 300;
            } else
            {
                // 有几项是几项. :)
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            listView.setLayoutParams(layoutParams);
            // 点击并确认语言设置时
            listView.setOnItemClickListener(new LanguageItemClickListener(this, dialog));
            // 取消语言设置时
            cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
            // 刷新语言设置视图. :)
            adapter.notifyDataSetChanged();
            // Scrolls so the current language has two rows above it, for example selectedIndex 5
            // gives setSelection(3); indexes 0 and 1 keep the list at the top.
            if (selectedIndex < 2)
                listView.setSelection(0);
            else
                listView.setSelection(selectedIndex - 2);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 语言:
    public void addLanguageOption(String language, int index)
    {
        // Builds one row map with the keys Label, IsShow1, IsShow2, Type and BkImageId and appends
        // it to options. The index argument is a language id stored under Type, not a list
        // position. Only rows whose id equals selectedLanguage get the selected background, so two
        // options sharing that id would both be highlighted.
        try
        {
            if (options != null)
            {
                HashMap hashmap = new HashMap();
                hashmap.put("Label", language);
                hashmap.put("IsShow1", Boolean.valueOf(false));
                hashmap.put("IsShow2", Boolean.valueOf(false));
                hashmap.put("Type", Integer.valueOf(index));

                // 添加选项
                if (index == selectedLanguage)
                {
                    // 从当前主题属性中取背景drawable资源id
                    hashmap.put("BkImageId", Integer.valueOf(ThemeHelper.resolveDrawable(this, R.attr.selector_selected, R.drawable.selector_selected)));
                } else
                {
                    hashmap.put("BkImageId", Integer.valueOf(ThemeHelper.resolveDrawable(this, R.attr.selector_white_normal, R.drawable.selector_white_normal)));
                }
                options.add(hashmap);
            }
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 返回时不带动画地关闭
    public void onBackPressed()
    {
        // Finishes directly without calling super.onBackPressed(); the zero transition after
        // finish() closes the screen with no animation.
        try
        {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 创建
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Language and theme are applied before super.onCreate and setContentView so the
            // inflated layout uses them. The recorded initialTheme and initialLanguage are the
            // baseline that recreateIfSettingsChanged checks on every resume.
            AppSettings.applyLanguage(this);
            initialTheme = AppSettings.theme;
            initialLanguage = AppSettings.language;
            sSavedFlag = AppSettings.savedFlag;
            ThemeHelper.applyTheme(this, AppSettings.theme);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_setting);

            headerOnImage = ThemeHelper.resolveDrawable(this, R.attr.header_setting_on, R.drawable.header_setting_on);
            headerOffImage = ThemeHelper.resolveDrawable(this, R.attr.header_setting_off, R.drawable.header_setting_off);

            // 启动后台服务
            if (!ServiceUtils.isServiceRunning(this, "com.privoro.beardialer.BearDialerService"))
            {
                serviceIntent = new Intent(this, BearDialerService.class);
                startService(serviceIntent);
            }
            // 与后台服务绑定起来. :)
            // The binding is released in onDestroy.
            bindService(new Intent(this, BearDialerService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            // 找到设置页中的各个选项. :)
            mainLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_SettingMain);
            themeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Theme);
            aboutLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_About);

            // 手机通话记录备份时的进度条布局
            progressLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_ProgressBar);
            progressTitle = (TextView)findViewById(R.id.TextView_ProgressBar_Title);
            progressBar = (ProgressBar)findViewById(R.id.ProgressBar_ProgressBar);
            progressStatus = (TextView)findViewById(R.id.TextView_ProgressBar_Status);
            // 通话日志,地点
            callLogLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_CallLog);
            locationLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Location);

            interfaceLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Interface);
            timelineTitle = (TextView)findViewById(R.id.TextView_Setting_ActivateTimeline_Title);
            smsDiaryTitle = (TextView)findViewById(R.id.TextView_Setting_ActivateSmsDiary_Title);
            smsStatisticsTitle = (TextView)findViewById(R.id.TextView_Setting_ActivateSmsStatistics_Title);
            privateModeTitle = (TextView)findViewById(R.id.TextView_Setting_ActivatePrivateMode_Title);
            // 安全设置和隐私模式
            securityLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_SecuritySetting);
            privateModeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_ActivatePrivateMode);
            privateModeIcon = (ImageView)findViewById(R.id.ImageView_Setting_ActivatePrivateMode);

            messageLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Message);
            timelineLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_ActivateTimeline);
            smsDiaryLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_ActivateSmsDiary);
            smsStatisticsLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_ActivateSmsStatistics);
            languageLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Language);
            languageText = (TextView)findViewById(R.id.TextView_Setting_Language);
            proSettingLayout = (LinearLayout)findViewById(R.id.LinearLayout_Setting_ProSetting);
            ratingLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Rating);
            shareLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Share);
            feedbackLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Feedback);
            twitterLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Twitter);
            discountLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_Discount);
            faqLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_FAQ);
            dialerPadLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_Setting_DialerPad);
            // 绑定选项的点击监听
            aboutLayout.setOnClickListener(clickListener);
            securityLayout.setOnClickListener(clickListener);
            privateModeLayout.setOnClickListener(clickListener);
            callLogLayout.setOnClickListener(clickListener);
            locationLayout.setOnClickListener(clickListener);
            messageLayout.setOnClickListener(clickListener);
            languageLayout.setOnClickListener(clickListener);
            timelineLayout.setOnClickListener(clickListener);
            smsDiaryLayout.setOnClickListener(clickListener);
            smsStatisticsLayout.setOnClickListener(clickListener);
            themeLayout.setOnClickListener(clickListener);
            ratingLayout.setOnClickListener(clickListener);
            shareLayout.setOnClickListener(clickListener);
            feedbackLayout.setOnClickListener(clickListener);
            twitterLayout.setOnClickListener(clickListener);
            faqLayout.setOnClickListener(clickListener);
            interfaceLayout.setOnClickListener(clickListener);
            discountLayout.setOnClickListener(clickListener);
            dialerPadLayout.setOnClickListener(clickListener);
            // 绑定选项的长点击监听. :)
            aboutLayout.setOnLongClickListener(longClickListener);
            privateModeLayout.setOnLongClickListener(longClickListener);
            callLogLayout.setOnLongClickListener(longClickListener);
            locationLayout.setOnLongClickListener(longClickListener);
            timelineLayout.setOnLongClickListener(longClickListener);
            smsDiaryLayout.setOnLongClickListener(longClickListener);
            smsStatisticsLayout.setOnLongClickListener(longClickListener);
            languageLayout.setOnLongClickListener(longClickListener);
            ratingLayout.setOnLongClickListener(longClickListener);
            shareLayout.setOnLongClickListener(longClickListener);
            feedbackLayout.setOnLongClickListener(longClickListener);
            twitterLayout.setOnLongClickListener(longClickListener);
            themeLayout.setOnLongClickListener(longClickListener);
            faqLayout.setOnLongClickListener(longClickListener);
            discountLayout.setOnLongClickListener(longClickListener);
            dialerPadLayout.setOnLongClickListener(longClickListener);

            // 获取字符串setting option title,并加上"(++)
            timelineTitle.setText((new StringBuilder(String.valueOf(getString(R.string.Timeline)))).append(" (++)").toString());
            smsDiaryTitle.setText((new StringBuilder(String.valueOf(getString(R.string.SmsDiary)))).append(" (++)").toString());
            smsStatisticsTitle.setText((new StringBuilder(String.valueOf(getString(R.string.SmsStatistics)))).append(" (++)").toString());
            privateModeTitle.setText((new StringBuilder(String.valueOf(getString(R.string.PrivateMode)))).append(" (++)").toString());
            // 设置1. 更新备份progressbar
            // 2. 更新通话记录
            // 3. 登录已取消
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.privoro.beardialer.broadcast.action.update_progress_bar");
            intentFilter.addAction("com.privoro.beardialer.broadcast.action.update_sd_calllog");
            intentFilter.addAction("com.privoro.beardialer.broadcast.action.login_canceled");
            // Registered here and unregistered in onDestroy; all three actions go to the same
            // receiver object.
            registerReceiver(progressReceiver, intentFilter);

            refreshLanguageView();
            // Runs after refreshLanguageView, so the progress area starts hidden until something
            // makes it visible.
            progressLayout.setVisibility(View.GONE);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    public void onDestroy()
    {
        try
        {
            // unbindService has its own try, so an IllegalArgumentException for a binding that was
            // never made, for example when onCreate failed before bindService, does not skip
            // unregisterReceiver. A failure in unregisterReceiver is caught by the outer handler.
            super.onDestroy();
            try
            {
                unbindService(serviceConnection);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            unregisterReceiver(progressReceiver);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Intent intent)
    {
        // super.onNewIntent is outside the try, and setIntent is not called, so getIntent() still
        // returns the intent that created the screen; only the language row is refreshed.
        super.onNewIntent(intent);
        try
        {
            refreshLanguageView();
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return;
    }

    public void onPause()
    {
        try
        {
            // Only calls super and logs; no state is saved here.
            super.onPause();
            Logger.log("BearDialerSettingActivity", "handleBeforeFinish() ............");
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onResume()
    {
        try
        {
            // Runs after onCreate and on every return to the screen. When settings have changed,
            // this instance is being replaced, so the login check is skipped. Otherwise
            // ThemeHelper.isLoginRequired is called and its result is ignored.
            Logger.log("BearDialerSettingActivity", "onResume()");
            super.onResume();
            if (!recreateIfSettingsChanged())
                ThemeHelper.isLoginRequired(this);
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
