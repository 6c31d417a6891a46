/*
 * Holds every user setting as a public static field with its default, so screens, listeners and
 * the service read and assign them directly without locking. updateWithService overwrites the
 * fields from one private SharedPreferences file, and save writes them back. A change to a field
 * is lost when the process ends unless save, or a saveX method, runs after it. applyLanguage reads
 * language and changes only the resources of the context it is given.
 */
package com.privoro.beardialer.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's settings: static fields read by every screen and the service, persisted in one
 * SharedPreferences file. updateWithService loads them, save writes them all.
 */
public class AppSettings {
    /**
     * Both updateWithService and save open this file in private mode; a new name would start from
     * the defaults below, because the old file would no longer be read.
     */
    private static final String PREFERENCES = "BearDialerSettings";

    // theme and language
    public static int theme = 0;
    /**
     * Index into applyLanguage's tag table; -1, 0 and any value of 16 or more all mean the system
     * locale.
     */
    public static int language = -1;
    public static int displayStyle = 0;
    public static int dateStyle = 1;
    public static int timeStyle = 1;

    // lists
    public static boolean displayNumber = false;
    public static boolean displayContactPhoto = false;
    /**
     * The conversation type popup stores 1 after opening the calls-only screen and 3 after opening
     * the mixed calls-and-messages screen, then saves.
     */
    public static int callLogViewMode = 3;
    public static boolean neverAskAgain = true;
    public static String smsDefaultText = "";

    // location
    public static boolean displayLocation = true;
    public static boolean displayLocationOnList = false;
    public static boolean centerHorizontal = false;
    public static boolean identifyIpPrefix = false;
    public static int popupX = -1000000;
    public static int popupY = 0;
    /**
     * locationSizeEnabled, locationWidth and locationHeight have no key in updateWithService or
     * save, so each new process starts with these defaults.
     */
    public static boolean locationSizeEnabled = false;
    public static int locationWidth = 0;
    public static int locationHeight = 0;

    // messages
    public static boolean integrateIntoCallLog = false;
    public static int integrateMsgLimit = -1;
    public static boolean notifyMessageOnStatusBar = true;
    /**
     * notifyNewCallLog has no stored key either; it is true in each new process until code assigns
     * it.
     */
    public static boolean notifyNewCallLog = true;
    public static boolean vibrateNewMessage = false;
    public static String ringtoneNewMessage = "";

    // keypad
    public static boolean toneWhenPressing = false;
    public static boolean vibrateWhenPressing = false;
    public static boolean displayKeypad = true;
    public static boolean t9ZhuYinFuHao = false;
    public static boolean t9PinYin = false;
    public static int firstLetterIndex = 0;
    public static int secondLetterIndex = 0;

    // refresh and data
    public static boolean autoRefreshEnabled = true;
    /**
     * lastRefreshTime and autoRefreshEnabled are not stored; they reset to these values whenever
     * the process starts.
     */
    public static long lastRefreshTime = 0;
    public static int bopomofoDataVersion = 0;
    public static boolean savedFlag = false;
    public static int backupIndex = 0;

    /** Loads the persisted settings. */
    public static void updateWithService(Context context) {
        try {
            SharedPreferences p = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            // Each read passes the field's current value as its default. A key never saved leaves
            // the field unchanged, while a saved key overwrites the field even if code changed it
            // since. E.g. with no stored theme the field keeps 0, and with a stored 2 it becomes
            // 2. A read that throws, such as for a key stored with another type, stops the rest
            // and leaves the later fields as they were.
            theme = p.getInt("theme", theme);
            language = p.getInt("language", language);
            displayStyle = p.getInt("displayStyle", displayStyle);
            dateStyle = p.getInt("dateStyle", dateStyle);
            timeStyle = p.getInt("timeStyle", timeStyle);
            displayNumber = p.getBoolean("displayNumber", displayNumber);
            displayContactPhoto = p.getBoolean("displayContactPhoto", displayContactPhoto);
            callLogViewMode = p.getInt("callLogViewMode", callLogViewMode);
            neverAskAgain = p.getBoolean("neverAskAgain", neverAskAgain);
            smsDefaultText = p.getString("smsDefaultText", smsDefaultText);
            displayLocation = p.getBoolean("displayLocation", displayLocation);
            displayLocationOnList = p.getBoolean("displayLocationOnList", displayLocationOnList);
            centerHorizontal = p.getBoolean("centerHorizontal", centerHorizontal);
            identifyIpPrefix = p.getBoolean("identifyIpPrefix", identifyIpPrefix);
            popupX = p.getInt("popupX", popupX);
            popupY = p.getInt("popupY", popupY);
            integrateIntoCallLog = p.getBoolean("integrateIntoCallLog", integrateIntoCallLog);
            integrateMsgLimit = p.getInt("integrateMsgLimit", integrateMsgLimit);
            notifyMessageOnStatusBar = p.getBoolean("notifyMessageOnStatusBar", notifyMessageOnStatusBar);
            vibrateNewMessage = p.getBoolean("vibrateNewMessage", vibrateNewMessage);
            ringtoneNewMessage = p.getString("ringtoneNewMessage", ringtoneNewMessage);
            toneWhenPressing = p.getBoolean("toneWhenPressing", toneWhenPressing);
            vibrateWhenPressing = p.getBoolean("vibrateWhenPressing", vibrateWhenPressing);
            displayKeypad = p.getBoolean("displayKeypad", displayKeypad);
            t9ZhuYinFuHao = p.getBoolean("t9ZhuYinFuHao", t9ZhuYinFuHao);
            t9PinYin = p.getBoolean("t9PinYin", t9PinYin);
            firstLetterIndex = p.getInt("firstLetterIndex", firstLetterIndex);
            secondLetterIndex = p.getInt("secondLetterIndex", secondLetterIndex);
            bopomofoDataVersion = p.getInt("bopomofoDataVersion", bopomofoDataVersion);
            savedFlag = p.getBoolean("savedFlag", savedFlag);
            backupIndex = p.getInt("backupIndex", backupIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Writes every persisted setting. */
    public static void save(Context context) {
        try {
            // All keys go into one editor and one commit, which writes to disk before returning,
            // so save blocks its caller. The key names must match those in updateWithService, or a
            // value reloads as its default.
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putInt("theme", theme)
                    .putInt("language", language)
                    .putInt("displayStyle", displayStyle)
                    .putInt("dateStyle", dateStyle)
                    .putInt("timeStyle", timeStyle)
                    .putBoolean("displayNumber", displayNumber)
                    .putBoolean("displayContactPhoto", displayContactPhoto)
                    .putInt("callLogViewMode", callLogViewMode)
                    .putBoolean("neverAskAgain", neverAskAgain)
                    .putString("smsDefaultText", smsDefaultText)
                    .putBoolean("displayLocation", displayLocation)
                    .putBoolean("displayLocationOnList", displayLocationOnList)
                    .putBoolean("centerHorizontal", centerHorizontal)
                    .putBoolean("identifyIpPrefix", identifyIpPrefix)
                    .putInt("popupX", popupX)
                    .putInt("popupY", popupY)
                    .putBoolean("integrateIntoCallLog", integrateIntoCallLog)
                    .putInt("integrateMsgLimit", integrateMsgLimit)
                    .putBoolean("notifyMessageOnStatusBar", notifyMessageOnStatusBar)
                    .putBoolean("vibrateNewMessage", vibrateNewMessage)
                    .putString("ringtoneNewMessage", ringtoneNewMessage)
                    .putBoolean("toneWhenPressing", toneWhenPressing)
                    .putBoolean("vibrateWhenPressing", vibrateWhenPressing)
                    .putBoolean("displayKeypad", displayKeypad)
                    .putBoolean("t9ZhuYinFuHao", t9ZhuYinFuHao)
                    .putBoolean("t9PinYin", t9PinYin)
                    .putInt("firstLetterIndex", firstLetterIndex)
                    .putInt("secondLetterIndex", secondLetterIndex)
                    .putInt("bopomofoDataVersion", bopomofoDataVersion)
                    .putBoolean("savedFlag", savedFlag)
                    .putInt("backupIndex", backupIndex)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Puts the locale of the language setting (-1 = system default) into the context's resources. */
    public static void applyLanguage(Context context) {
        try {
            // Entry 0 is never reached, because the check below needs language to be above 0.
            String[] tags = {"", "en", "zh-CN", "zh-TW", "ja", "ko", "ru", "de", "es", "fr", "pt", "it", "nl", "tr", "ar", "el"};
            // E.g. language 3 gives Locale.forLanguageTag("zh-TW"), while language -1, 0 or 20
            // takes the system configuration's locale instead.
            Locale locale = (language > 0 && language < tags.length) ? Locale.forLanguageTag(tags[language]) : Resources.getSystem().getConfiguration().locale;
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // Sets the locale on the Configuration object these resources hold and applies it with
            // updateConfiguration; text already shown keeps its language until the views load
            // their strings again.
            configuration.locale = locale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each saveX method here only calls save, so it writes every field, including any other
     * changes made since the last save.
     */
    public static void savePopupPosition(Context context) { save(context); }
    public static void saveBopomofoDataVersion(Context context) { save(context); }
    public static void saveCenterHorizontal(Context context) { save(context); }
    public static void saveDisplayLocation(Context context) { save(context); }
    public static void saveDisplayLocationOnList(Context context) { save(context); }
    public static void saveIdentifyIpPrefix(Context context) { save(context); }
    public static void saveToneWhenPressing(Context context) { save(context); }
    public static void saveVibrateWhenPressing(Context context) { save(context); }
    public static void saveDisplayKeypad(Context context) { save(context); }
    public static void saveT9ZhuYinFuHao(Context context) { save(context); }
    public static void saveT9PinYin(Context context) { save(context); }
    public static void saveIntegrateIntoCallLog(Context context) { save(context); }
    public static void saveNotifyMessageOnStatusBar(Context context) { save(context); }
    public static void saveVibrateNewMessage(Context context) { save(context); }
    public static void saveRingtoneNewMessage(Context context) { save(context); }
}
