package com.privoro.beardialer.f;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Number prefix to place, read from the copy of BearLocation.bear in the app's files folder
 * (UTF-8, one "prefix&lt;TAB&gt;place" a line). A missing file gives an empty index.
 */
public class LocationIndex
{
    private final HashMap<String, String> places = new HashMap<String, String>();
    private int longestPrefix = 0;

    public LocationIndex(Context context)
    {
        super();
        places.putAll(readTabFile(context, "BearLocation.bear"));
        for (String prefix : places.keySet()) {
            longestPrefix = Math.max(longestPrefix, prefix.length());
        }
    }

    /**
     * Reads a UTF-8 data file copied to the app's files folder, one "key&lt;TAB&gt;value" a line;
     * empty when the file is missing.
     */
    static HashMap<String, String> readTabFile(Context context, String fileName)
    {
        try {
            File file = new File(context.getFilesDir(), fileName);
            if (file.exists()) {
                return readTabLines(new FileInputStream(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap<String, String>();
    }

    /**
     * Reads UTF-8 lines "key&lt;TAB&gt;value" (the rest of the line after the first tab) and closes in;
     * keys and values are trimmed, and lines where either is empty are left out.
     */
    public static HashMap<String, String> readTabLines(InputStream in)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                if (tab <= 0) {
                    continue;
                }
                String key = line.substring(0, tab).trim();
                String value = line.substring(tab + 1).trim();
                if (key.length() > 0 && value.length() > 0) {
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /** Place of the longest prefix of number found in the file, null when none. */
    public String findLocation(String number)
    {
        try {
            if (number == null) {
                return null;
            }
            for (int len = Math.min(number.length(), longestPrefix); len > 0; len--) {
                String place = places.get(number.substring(0, len));
                if (place != null) {
                    return place;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
