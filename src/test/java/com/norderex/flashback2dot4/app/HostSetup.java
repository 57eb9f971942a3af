/*
 * Test helpers for the app side of the host. startServer launches the local GData server and
 * stores its base URI in the default preferences, so the app's requests go there. signIn adds a
 * device account with a token and records it as the chosen account. await polls a condition while
 * draining the main looper. Tests call startServer and signIn before building an activity that
 * would read these values.
 */
package com.norderex.flashback2dot4.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import gdata.GDataServer;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The host's part for the app's tests: the local GData server as the app's address, accounts. */
public final class HostSetup {
    private HostSetup() {
    }

    public static GDataServer startServer() {
        GDataServer server = GDataServer.start();
        // commit rather than apply, so the address is written before any app code reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppPreferences.GDATA_BASE_URI, server.baseUri()).commit();
        return server;
    }

    /** A device account with its token, chosen as the app's account. */
    public static void signIn(String accountName, String token) {
        Application app = RuntimeEnvironment.getApplication();
        // "com.google" is the account type and "youtube" below is the token type under which the
        // token is stored.
        Account account = new Account(accountName, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "youtube", token);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("user_account", accountName).commit();
    }

    /** Runs the main looper while the server answers, until done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, with the condition checked before each
        // round, so a condition that already holds costs nothing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Sleeps in real time because the server answers on its own threads; idle then runs
            // the callbacks the app posted to the main looper.
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }
}
