package com.privoro.beardialer.b;

import java.util.Locale;

/** The locale the language-dependent tables were built for; refreshed when the device locale changes. */
public class LocaleCache {
    public static Locale locale = Locale.getDefault();

    public static void refresh() {
        locale = Locale.getDefault();
    }
}
