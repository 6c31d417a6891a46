package com.privoro.beardialer.f;

/**
 * The letter sets of the contacts' letter bar: Latin letters, and Zhuyin letters for names whose
 * title letter is one. currentLetters is the set in use.
 */
public class AppInitializer {
    public static String[] latinLetters;
    public static String[] zhuyinLetters;
    public static String[] currentLetters;

    /** Builds the letter sets; run again when the locale changes. */
    public static void init() {
        String[] latin = new String[27];
        latin[0] = "#";
        for (int i = 0; i < 26; i++) {
            latin[i + 1] = String.valueOf((char) ('A' + i));
        }
        String[] zhuyin = new String[38];
        zhuyin[0] = "#";
        for (int i = 0; i < 37; i++) {
            zhuyin[i + 1] = String.valueOf((char) ('\u3105' + i));
        }
        latinLetters = latin;
        zhuyinLetters = zhuyin;
        currentLetters = latin;
    }

    /** Switches to the set the title letter belongs to; the array is replaced only on a switch. */
    public static void updateCurrentLetters(String titleLetter) {
        if (latinLetters == null) {
            init();
        }
        boolean zhuyin = titleLetter != null && titleLetter.length() > 0
                && titleLetter.charAt(0) >= '\u3105' && titleLetter.charAt(0) <= '\u3129';
        currentLetters = zhuyin ? zhuyinLetters : latinLetters;
    }
}
