package com.privoro.beardialer.common;

/** A theme of the theme picker: its id (AppSettings.theme), its name string and its style. */
public class ThemeItem {
    private final int themeId;
    private final int nameResId;
    private final int resourceId;

    public ThemeItem(int themeId, int nameResId, int resourceId) {
        this.themeId = themeId;
        this.nameResId = nameResId;
        this.resourceId = resourceId;
    }

    public int getThemeId() {
        return themeId;
    }

    public int getNameResId() {
        return nameResId;
    }

    /** The style resource that ThemeHelper.applyTheme sets. */
    public int getResourceId() {
        return resourceId;
    }
}
