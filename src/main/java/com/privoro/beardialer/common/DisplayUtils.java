/*
 * Holds the fixed option tables that the language and theme settings list, in the order they are
 * shown, plus a size conversion. Each table entry pairs an id stored in AppSettings with a string
 * resource, and themes also carry a style resource. The ids are what AppSettings keeps, so
 * changing or reordering ids changes which stored setting a table entry matches.
 */
package com.privoro.beardialer.common;

import com.privoro.beardialer.R;

/** Sizes, and the languages and themes the settings offer. */
public class DisplayUtils {
    /** -1 is the system default; 1 to 15 are the ids AppSettings.applyLanguage knows. */
    public static final LanguageOption[] languages = {
        new LanguageOption(-1, R.string.SystemDefault),
        new LanguageOption(1, R.string.English),
        new LanguageOption(2, R.string.ChineseSimplified),
        new LanguageOption(3, R.string.ChineseTraditional),
        new LanguageOption(4, R.string.Japanese),
        new LanguageOption(5, R.string.Korean),
        new LanguageOption(6, R.string.Russian),
        new LanguageOption(7, R.string.Deutsch),
        new LanguageOption(8, R.string.Spanish),
        new LanguageOption(9, R.string.French),
        new LanguageOption(10, R.string.Portuguese),
        new LanguageOption(11, R.string.Italian),
        new LanguageOption(12, R.string.Nederlands),
        new LanguageOption(13, R.string.Turkish),
        new LanguageOption(14, R.string.Arabic),
        new LanguageOption(15, R.string.Greece),
    };

    /** Theme 0 is AppSettings.theme's default. */
    public static final ThemeItem[] themes = {
        new ThemeItem(0, R.string.ThemeBlue, R.style.BearDialerTheme_Blue),
        new ThemeItem(1, R.string.ThemeGreen, R.style.BearDialerTheme_Green),
    };

    /**
     * Converts by plain multiplication with the given density, for example 16 dp at density 2.0
     * gives 32 px; the result is not rounded, so callers that need whole pixels must round it
     * themselves.
     */
    public static float dpToPx(float dp, float density) {
        return dp * density;
    }
}
