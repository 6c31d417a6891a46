package com.privoro.beardialer.data;

/**
 * Called before the stores reload on contact, locale and reload_contact changes. The stores do
 * their own reading, so it holds nothing; nothing in the app reads from it.
 */
public class DataInitializer {
    public void reload() {
    }
}
