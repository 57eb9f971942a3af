/*
 * Provides shared setup for the watch page tests. start() brings up the local GData server, makes
 * every media source report a 4000 ms duration with no preparation delay, and signs a device
 * account in. The caller owns the returned server and must stop it. watch() builds and resumes a
 * WatchActivity for one video, child() finds a view directly inside the player, and waitFor()
 * polls a condition while draining the main looper.
 */
package com.norderex.flashback2dot4.app.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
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

    /**
     * The returned server is never stopped here, so each caller has to call stop() on it, as
     * WatchPageTest's tearDown does.
     */
    public static GDataServer start() {
        GDataServer server = HostSetup.startServer();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        HostSetup.signIn("alice@example.com", "alice-token");
        return server;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist on return,
     * but content fetched in the background usually still needs waitFor().
     */
    public static WatchActivity watch(String videoId) {
        return Robolectric.buildActivity(WatchActivity.class, WatchActivity.videoIntent(
                RuntimeEnvironment.getApplication(), videoId, Tracker.Referrer.HOME_DEFAULT))
                .setup().get();
    }

    /** The player's child view of the type. */
    public static <T> T child(WatchActivity activity, Class<T> type) {
        // Only the player's direct children are checked, not deeper descendants, and the first
        // match wins.
        ViewGroup player = activity.findViewById(R.id.player);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (type.isInstance(player.getChildAt(i))) {
                return type.cast(player.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each pass idles the main looper first, so posted callbacks run before the check. A condition
     * that is already true returns without sleeping. Otherwise it sleeps 10 ms to let background
     * threads progress. After 1500 passes (about 15 s plus idle time) fail() throws an
     * AssertionError.
     */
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
