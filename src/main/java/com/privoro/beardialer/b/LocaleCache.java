package com.privoro.beardialer.b;

/**
 * Called when the device locale changes. The language-dependent tables are rebuilt by their own
 * owners (AppSettings, AppInitializer), so it holds nothing; nothing in the app reads from it.
 */
public class LocaleCache {
    public static void refresh() {
    }
}
