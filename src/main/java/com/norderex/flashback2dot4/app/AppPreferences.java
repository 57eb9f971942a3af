/*
 * Reads the app's settings from the SharedPreferences it is given. Only the GData base address is
 * read here, and it is read afresh on each call, so a saved change shows up on the next read.
 */
package com.norderex.flashback2dot4.app;

import android.content.SharedPreferences;
import android.net.Uri;

import com.norderex.flashback2dot4.core.async.GDataRequests;

/**
 * The app's settings kept in its shared preferences.
 */
public final class AppPreferences {
    /**
     * YouTubeApplication compares changed keys against this one to apply a new address.
     */
    public static final String GDATA_BASE_URI = "gdata_base_uri";

    private final SharedPreferences preferences;

    public AppPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** The GData API address; the API's own unless the setting names another. */
    public Uri getGDataBaseUri() {
        String uri = preferences.getString(GDATA_BASE_URI, null);
        return uri == null ? GDataRequests.getBaseUri() : Uri.parse(uri);
    }
}
