package com.privoro.beardialer;

import android.content.Context;

import com.privoro.beardialer.c.AppSettings;
import com.privoro.beardialer.f.LocationIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * The dial pad's search (T9): a row answers the keys typed when its number holds them, or when the
 * keys of its name's letters hold them, or the keys of its words' first letters begin with them.
 * A Chinese character counts by its pinyin and/or its zhuyin when the t9PinYin / t9ZhuYinFuHao
 * settings are on, read from the asset BearBopomofo.bear (character TAB zhuyin TAB pinyin).
 */
class DialpadSearch {
    /** Letters of the keys 0 to 9: Latin, and zhuyin as the keypads of Taiwan place them. */
    static final String[] LATIN = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    static final String[] ZHUYIN = {"ㄢㄣㄤㄥㄦ", "ㄅㄆㄇㄈ", "ㄉㄊㄋㄌ", "ㄍㄎㄏ", "ㄐㄑㄒ", "ㄓㄔㄕㄖ", "ㄗㄘㄙ", "ㄧㄨㄩ", "ㄚㄛㄜㄝ", "ㄞㄟㄠㄡ"};
    /** Character → {zhuyin, pinyin}. */
    static HashMap<Character, String[]> readings;

    static boolean matches(Context context, String name, String number, String keys) {
        if (number.contains(keys)) {
            return true;
        }
        // 0 Latin letters only; 1 with pinyin; 2 with zhuyin
        for (int mode = 0; mode < 3; mode++) {
            if ((mode == 1 && !AppSettings.t9PinYin) || (mode == 2 && !AppSettings.t9ZhuYinFuHao)) {
                continue;
            }
            StringBuilder all = new StringBuilder();
            StringBuilder initials = new StringBuilder();
            boolean inWord = false;
            for (char c : name.toCharArray()) {
                String[] reading = mode > 0 ? readings(context).get(c) : null;
                String letters = reading != null ? reading[mode == 1 ? 1 : 0] : null;
                String digits = toKeys(letters != null ? letters : String.valueOf(c));
                if (digits.length() == 0) {
                    inWord = false;
                    continue;
                }
                if (!inWord || letters != null) {
                    initials.append(digits.charAt(0));
                }
                inWord = letters == null;
                all.append(digits);
            }
            if (all.indexOf(keys) >= 0 || initials.toString().startsWith(keys)) {
                return true;
            }
        }
        return false;
    }

    /** The keys of letters and digits; other characters (tone marks, spaces) have none. */
    static String toKeys(String letters) {
        StringBuilder keys = new StringBuilder();
        for (char c : letters.toLowerCase().toCharArray()) {
            if (c >= '0' && c <= '9') {
                keys.append(c);
                continue;
            }
            for (int key = 0; key < 10; key++) {
                if (LATIN[key].indexOf(c) >= 0 || ZHUYIN[key].indexOf(c) >= 0) {
                    keys.append((char) ('0' + key));
                    break;
                }
            }
        }
        return keys.toString();
    }

    static synchronized HashMap<Character, String[]> readings(Context context) {
        if (readings == null) {
            readings = new HashMap<Character, String[]>();
            try {
                HashMap<String, String> lines = LocationIndex.readTabLines(context.getAssets().open("BearBopomofo.bear"));
                for (Map.Entry<String, String> entry : lines.entrySet()) {
                    readings.put(entry.getKey().charAt(0), entry.getValue().split("\t"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return readings;
    }
}
