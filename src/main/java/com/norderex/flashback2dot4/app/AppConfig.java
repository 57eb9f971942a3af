/*
 * Answers fixed playback and account settings to the rest of the app. Apart from the region, which
 * is read from the device's default locale on every call, each answer is a constant, so repeated
 * calls return equal values.
 */
package com.norderex.flashback2dot4.app;

import com.norderex.flashback2dot4.core.player.PlayerConfig;

import java.util.Locale;

/**
 * What the app is configured to do.
 */
public final class AppConfig {
    public final AppPreferences preferences;

    public AppConfig(AppPreferences preferences) {
        this.preferences = preferences;
    }

    /** A stalled stream waits for 8 s of video ahead; below 2 s ahead it stalls. */
    public PlayerConfig getPlayerConfig() {
        return new PlayerConfig(2000, 8000);
    }

    /** The stream format the user prefers; 0 leaves the choice to the player. */
    public int getPreferredQuality() {
        return 0;
    }

    /** The device's region, from its locale. */
    public String getRegion() {
        // Locale.getCountry gives an empty string when the default locale has no country part, so
        // callers can receive an empty region.
        return Locale.getDefault().getCountry();
    }

    /** Favorites are kept by channel, so adding one needs a username. */
    public boolean getFavoritesUsernameHint() {
        return true;
    }

    /** Playlists belong to a channel, so creating one needs a username. */
    public boolean getPlaylistUsernameHint() {
        return true;
    }
}
