package com.privoro.beardialer.data;

import android.content.Context;

import com.privoro.beardialer.R;

/**
 * The keypad letter sets that AppSettings.firstLetterIndex and secondLetterIndex choose (0 = none):
 * each set's label is its first three letters.
 */
public class KeypadLetterLookup {
    static final String[] LABELS = {"", "ABC", "АБВ", "ΑΒΓ", "ㄅㄆㄇ", "ㄱㄴㄷ", "אבג", "ابت"};
    /** Each set's letters on the keys 2 to 9, in the order of LABELS. */
    static final String[] KEYS = {"", "ABC DEF GHI JKL MNO PQRS TUV WXYZ", "АБВГ ДЕЖЗ ИЙКЛ МНОП РСТУ ФХЦЧ ШЩЪЫ ЬЭЮЯ",
            "ΑΒΓ ΔΕΖ ΗΘΙ ΚΛΜ ΝΞΟ ΠΡΣ ΤΥΦ ΧΨΩ", "ㄉㄊㄋㄌ ㄍㄎㄏ ㄐㄑㄒ ㄓㄔㄕㄖ ㄗㄘㄙ ㄧㄨㄩ ㄚㄛㄜㄝ ㄞㄟㄠㄡ",
            "ㄱㄴ ㄷㄹ ㅁㅂ ㅅㅇ ㅈㅊ ㅋㅌ ㅍ ㅎ", "אבג דהו זחט יכל מנס עפצ קרש ת", "ابت ثجح خدذ رزس شصض طظع غفقك لمنهوي"};

    /** The label of set index; for none, the None text in a list and "" otherwise. */
    public static String getLetterLabel(Context context, int index, boolean forList) {
        if (index == 0) {
            return forList ? context.getString(R.string.None) : "";
        }
        return LABELS[index];
    }

    /** The letters of set index on a dial-pad key; "" for none and for keys without letters. */
    public static String getKeyLetters(int index, int key) {
        if (index == 0 || key < 2) {
            return "";
        }
        return KEYS[index].split(" ")[key - 2];
    }
}
