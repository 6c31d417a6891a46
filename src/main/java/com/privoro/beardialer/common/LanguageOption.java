package com.privoro.beardialer.common;

/** A language of the language setting: its id (AppSettings.language) and its label string. */
public class LanguageOption {
    private final int id;
    private final int labelRes;

    public LanguageOption(int id, int labelRes) {
        this.id = id;
        this.labelRes = labelRes;
    }

    public int getId() {
        return id;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
