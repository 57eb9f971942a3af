/*
 * Reads and writes the search filter mode as the enum constant's name under one preferences key. A
 * missing key and a stored text that is no mode name both read as MODERATE.
 */
package com.norderex.flashback2dot4.core.utils;

import android.content.SharedPreferences;

/** The search filter setting, kept in the preferences. */
public final class SafeSearch {

    /** In the order of the settings dialog's items. */
    public enum SafeSearchMode { NONE, MODERATE, STRICT }

    private static final String KEY = "safe_search";

    private final SharedPreferences preferences;

    public SafeSearch(SharedPreferences preferences) {
        this.preferences = Preconditions.checkNotNull(preferences, "preferences can't be null");
    }

    public SafeSearchMode getMode() {
        try {
            return SafeSearchMode.valueOf(
                    preferences.getString(KEY, SafeSearchMode.MODERATE.name()));
        } catch (IllegalArgumentException e) {
            return SafeSearchMode.MODERATE;
        }
    }

    public void setMode(SafeSearchMode mode) {
        // commit writes synchronously before returning; mode must not be null because name() is
        // called on it.
        preferences.edit().putString(KEY, mode.name()).commit();
    }
}
