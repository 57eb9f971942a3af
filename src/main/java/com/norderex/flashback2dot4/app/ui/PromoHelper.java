/*
 * Shows each tip as a long toast only while its flag in the default shared preferences is still
 * false, and sets that flag in the same step. Before a new tip appears, any earlier one is
 * cancelled, so at most one of these toasts is up at a time.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;

/**
 * Tips shown once each, the first time their feature comes up; a preference remembers those
 * shown.
 */
public final class PromoHelper {
    private final Activity activity;
    private final SharedPreferences preferences;
    /**
     * The toast now on screen, or null; hide cancels it and clears the field.
     */
    private Toast toast;

    public PromoHelper(Activity activity) {
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public void showIfNeeded(Activity activity) {
        show(activity, "promo_home_shown", R.string.promo_home);
    }

    public void showPlaylistPromo() {
        show(activity, "promo_playlist_shown", R.string.promo_playlist);
    }

    public void showThreeDPromo() {
        show(activity, "promo_3d_shown", R.string.promo_3d);
    }

    /** The tip of a video goes once the video is there. */
    public void onVideoLoaded() {
        hide();
    }

    public void hide() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void show(Context context, String key, int messageId) {
        if (!preferences.getBoolean(key, false)) {
            // The flag is committed before the toast appears, so the tip counts as shown even if
            // onVideoLoaded cancels it at once; commit writes synchronously.
            preferences.edit().putBoolean(key, true).commit();
            hide();
            toast = Toast.makeText(context, messageId, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
