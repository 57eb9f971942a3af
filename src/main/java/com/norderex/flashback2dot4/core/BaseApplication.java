/*
 * Holds one Analytics and one UserAuthorizer per process, each built on first use inside a
 * synchronized getter so concurrent callers receive the same object. The concrete application is a
 * subclass, and it has ads support only if it also implements AdsClientProvider.
 */
package com.norderex.flashback2dot4.core;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.di.AdsClientProvider;

/**
 * The parts of the application that the core and the player share: preferences, sign-in,
 * analytics and the device id.
 */
public abstract class BaseApplication extends Application {

    private Analytics analytics;
    private UserAuthorizer userAuthorizer;

    public synchronized Analytics getAnalytics() {
        if (analytics == null) {
            analytics = new Analytics();
        }
        return analytics;
    }

    public SharedPreferences getPreferences() {
        // Fetches the default shared preferences on every call rather than keeping them in a
        // field.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public synchronized UserAuthorizer getUserAuthorizer() {
        if (userAuthorizer == null) {
            // The authorizer gets the system AccountManager and these same default preferences.
            userAuthorizer = new UserAuthorizer(AccountManager.get(this), getPreferences());
        }
        return userAuthorizer;
    }

    /** Context.getDeviceId() is the platform's virtual device number, hence this name. */
    public String getUniqueDeviceId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether the application supplies an ads client (it is an AdsClientProvider). */
    public boolean hasAdsClient() {
        return this instanceof AdsClientProvider;
    }
}
