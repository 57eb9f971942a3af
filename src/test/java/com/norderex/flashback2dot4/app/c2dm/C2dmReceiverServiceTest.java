/*
 * Robolectric tests of the push-message service. push imitates delivery: it sends an ordered
 * broadcast addressed to the app's package, drains the looper so the receiver starts the service,
 * then builds the service and runs its handler directly on the started intent. The first test
 * covers registration, unregistration, retry alarms with backoff after service errors, and a
 * new-videos message whose notification opens the home screen. The second signs in and binds the
 * download service by hand. It then checks that a new-videos message prefetches five videos byte
 * for byte, that exactly those are marked in the home list, and that one plays from its local file
 * with no network.
 */
package com.norderex.flashback2dot4.app.c2dm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.HomeActivity;
import com.norderex.flashback2dot4.app.prefetch.PrefetchStore;
import com.norderex.flashback2dot4.app.storage.StoragePaths;
import com.norderex.flashback2dot4.app.ui.WatchPageHost;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.transfer.DownloadService;
import com.norderex.flashback2dot4.core.ui.PagedListView;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class C2dmReceiverServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starting the server in the initializer sets the app's base URI before each test runs.
     */
    private final GDataServer server = HostSetup.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sends the intent as the push framework does and runs the service it starts. */
    private void push(String action, String key, String value) {
        // Clears earlier starts so getNextStartedService returns the one this push caused.
        shadowOf(app).clearStartedServices();
        // The category carries the package name, like a real push delivery, and no receiver
        // permission is required.
        app.sendOrderedBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(key, value), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // onHandleIntent runs directly on the test thread, so the service's work is finished when
        // push returns.
        Robolectric.buildService(C2dmReceiverService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void keepsRegistrationRetriesWithBackoffAndNotifiesNewVideos() throws Exception {
        // The service keeps its registration state in the private "youtube" preferences.
        SharedPreferences prefs = app.getSharedPreferences("youtube", 0);
        push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-1");
        assertEquals("reg-1", prefs.getString("c2dm_device_registration_id", null));
        push("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "true");
        assertFalse(prefs.contains("c2dm_device_registration_id"));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The first SERVICE_NOT_AVAILABLE error must schedule a retry alarm.
        push("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        push("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        // After two such errors the stored backoff must be 120000 ms, that is, two minutes.
        assertEquals(120000L, prefs.getLong("c2dm_backoff", 0));

        // A RECEIVE message with ok set to 1 must post exactly one notification.
        push("com.google.android.c2dm.intent.RECEIVE", "ok", "1");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        // Tapping the notification opens the home screen with the new videos.
        shadowOf(notifications).getNotification(0).contentIntent.send();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newVideosMessagePrefetchesSubscriptionsForTheHomeRowsAndOfflinePlay() throws Exception {
        HostSetup.signIn("alice@example.com", "alice-token");
        // The framework connects the app's binding to the download service once it runs.
        DownloadService downloads = Robolectric.buildService(DownloadService.class).create().get();
        // Hands the service's binder to every connection the app has bound, as the framework
        // would.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, DownloadService.class), downloads.onBind(null));
        }
        push("com.google.android.c2dm.intent.RECEIVE", "ok", "1");
        PrefetchStore store = ((YouTubeApplication) app).getPrefetchStore();
        // The ids the local server serves as the subscription videos.
        List<String> videos = List.of("harb0000001", "harb0000002", "harb0000003", "harb0000004", "harb0000005");
        HostSetup.await(() -> {
            // Feeds each pending start command to the download service, since Robolectric records
            // service starts but does not deliver them.
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                downloads.onStartCommand(start, 0, 1);
            }
            return videos.stream().allMatch(store::isDownloaded);
        });
        for (String id : videos) {
            // Builds each stream address from the server's base URI by replacing feeds/api/ with
            // stream/{id}/18.mp4, then compares its bytes with the stored file.
            URL stream = new URL(server.baseUri().replace("feeds/api/", "stream/" + id + "/18.mp4"));
            assertArrayEquals(stream.openStream().readAllBytes(),
                    Files.readAllBytes(new File(StoragePaths.resolvePath(app, id)).toPath()));
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PagedListView list = home.findViewById(R.id.videos);
        ListAdapter adapter = list.getAdapter();
        // Waits for more rows than prefetched videos, so that rows without a prefetch are checked
        // too.
        HostSetup.await(() -> adapter.getCount() > videos.size());
        // Footer views sit at the end of the adapter and carry no video, so they are left out.
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View badge = adapter.getView(i, null, list).findViewById(R.id.badge_prefetched);
            // The badge must be visible for exactly the prefetched ids.
            assertEquals(videos.contains(((Video) adapter.getItem(i)).id), badge.getVisibility() == View.VISIBLE);
        }

        // With no active network, playback can only come from the local file.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The player opens the file's address with the client id that stream addresses carry.
        DataSource local = DataSource.toDataSource(app, Uri.fromFile(new File(StoragePaths.resolvePath(app, "harb0000001")))
                .buildUpon().appendQueryParameter("androidcid", app.getPackageName()).build());
        // A CopyOnWriteArrayList, because players may be added off the test thread while the
        // condition iterates the list.
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every source reports a duration of 4000 ms and no preparation delay, so a player can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        WatchPageHost.watch("harb0000001");
        // Passes only when some player is actually playing the local file's address with the
        // client id.
        WatchPageHost.waitFor(() -> players.stream().anyMatch(p -> p.isReallyPlaying() && local.equals(p.getDataSource())));
    }
}
