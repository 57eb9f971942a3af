package com.norderex.flashback2dot4.app.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.player.Tracker;

import gdata.GDataServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** The host of the watch page tests: the local server, a signed-in device account, media info. */
public final class WatchPageHost {

    private WatchPageHost() {
    }

    public static GDataServer start() {
        GDataServer server = GDataServer.start();
        GDataRequests.setBaseUri(Uri.parse(server.baseUri()));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Context context = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(context);
        Account account = new Account("alice@example.com", "com.google");
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "youtube", "alice-token");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("user_account", "alice@example.com").commit();
        return server;
    }

    public static WatchActivity watch(String videoId) {
        return Robolectric.buildActivity(WatchActivity.class, WatchActivity.videoIntent(
                RuntimeEnvironment.getApplication(), videoId, Tracker.Referrer.HOME_DEFAULT))
                .setup().get();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
