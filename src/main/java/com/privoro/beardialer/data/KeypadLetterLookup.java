package com.privoro.beardialer.data;

import android.content.Context;

import com.privoro.beardialer.R;

/**
 * The keypad letter sets that AppSettings.firstLetterIndex and secondLetterIndex choose (0 = none):
 * each set's label is its first three letters.
 */
public class KeypadLetterLookup {
    static final String[] LABELS = {"", "ABC", "АБВ", "ΑΒΓ", "ㄅㄆㄇ", "ㄱㄴㄷ", "אבג", "ابت"};

    /** The label of set index; for none, the None text in a list and "" otherwise. */
    public static String getLetterLabel(Context context, int index, boolean forList) {
        if (index <= 0 || index >= LABELS.length) {
            return forList ? context.getString(R.string.None) : "";
        }
        return LABELS[index];
    }
}
