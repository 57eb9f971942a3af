/*
 * Drives WatchActivity and BufferingMediaPlayer under Robolectric against the local watch-page
 * server. Progress is judged from Analytics log lines, dialogs, view visibility and server
 * counters, all polled with waitFor. The tests cover pre-roll ads, subtitle tracks, the
 * adult-content confirmation, SubtitleView measuring, and the buffering player's offset mapping,
 * progress handling, chunked streams and oversize failures. The buffering tests build the player
 * directly and read its fields such as downloader, offsetMap and bufferFilePath, so they run the
 * main looper by hand while the player's download work goes on elsewhere. Two extra loopback
 * HttpServers change how a stream is delivered: one relays it without a length, and one claims a
 * length that is too large.
 */
package com.norderex.flashback2dot4.core.player;

import static com.norderex.flashback2dot4.app.ui.WatchPageHost.child;
import static com.norderex.flashback2dot4.app.ui.WatchPageHost.waitFor;
import static com.norderex.flashback2dot4.app.ui.WatchPageHost.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivityTest;
import com.norderex.flashback2dot4.app.ui.WatchPageHost;
import com.norderex.flashback2dot4.core.BaseApplication;
import com.norderex.flashback2dot4.core.player.mp4.OffsetParser;
import com.norderex.flashback2dot4.core.transfer.Transfer;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchPlayerTest {

    private GDataServer server;

    @Before
    public void setUp() {
        server = WatchPageHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedAdLoadPlaysTheVideoAndAnAdBeforeItIsCountedOnceOpensItsVideoAndSkips() throws Exception {
        // The failure comes first: once an ad has run, no other is loaded for three minutes.
        watch("harb0000005");
        // Analytics lines read "Video Play <id>" for a video and "Video PlayAd <id>" for an ad, as
        // matched by logged.
        waitFor(() -> logged("Play harb0000005"));
        assertFalse(logged("PlayAd harb0000005"));
        assertTrue(ShadowLog.getLogsForTag("Flashback").stream().anyMatch(item -> item.msg.contains("Error loading ad")));

        WatchActivity activity = watch("harb0000004");
        AdOverlay ad = child(activity, AdOverlay.class);
        waitFor(() -> logged("PlayAd harb0000004"));
        // The overlay's listener is the director, which exposes the loaded ad; the ad's video URI
        // names alic0000002.
        VideoPlayerDirector director = (VideoPlayerDirector) ad.listener;
        assertTrue(director.ads.videoUri.toString().contains("alic0000002"));
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Clicking the ad starts an activity. Its intent is taken from the shadow and built into a
        // new WatchActivity, which is then checked to show the advertised video's title.
        ad.performClick();
        WatchActivity advertised = Robolectric.buildActivity(WatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> "Cat vs. Cardboard Box".equals(((TextView) advertised
                .findViewById(R.id.watch_video_info).findViewById(R.id.title)).getText().toString()));
        // Back from the advertised video the ad plays again, but it was counted once.
        director.onPause();
        // Pausing and then toggling play restarts the ad. Clicking the overlay's child 1 skips it
        // and hides the overlay.
        director.onTogglePlayPause();
        ((ViewGroup) ad).getChildAt(1).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        waitFor(() -> logged("Play harb0000004"));
        // Waits for the server to record an impression, then requires exactly one even though the
        // ad played twice.
        waitFor(() -> server.impressions("harb0000004") > 0);
        assertEquals(1, server.impressions("harb0000004"));
    }

    @Test
    public void aChosenTrackShowsItsTextAndOffHidesIt() throws Exception {
        WatchActivity activity = watch("harb0000001");
        VideoPlayerDirector director = (VideoPlayerDirector) child(activity, AdOverlay.class).listener;
        SubtitleView subtitles = child(activity, SubtitleView.class);
        waitFor(() -> logged("Play harb0000001"));
        // Opens the track chooser, which lists the two tracks this video has.
        director.onCcClicked();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, tracks.getListView().getCount());
        shadowOf(tracks).clickOnItem(0);
        waitFor(() -> subtitles.getVisibility() == View.VISIBLE);
        // The subtitle view's first child is the text view showing the current cue.
        assertEquals("Boats leave the harbour.", ((TextView) subtitles.getChildAt(0)).getText().toString());
        director.onCcClicked();
        waitFor(() -> ShadowDialog.getLatestDialog() != tracks);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // With a track active, the chooser's first item becomes the turn-off entry; choosing it
        // hides the view as INVISIBLE, not GONE.
        assertEquals(activity.getString(R.string.turn_off_subtitles), again.getListView().getItemAtPosition(0).toString());
        shadowOf(again).clickOnItem(0);
        assertEquals(View.INVISIBLE, subtitles.getVisibility());
    }

    @Test
    public void anAdultVideoAskedAgainAfterSigningOutHasNoRememberBox() throws Exception {
        WatchActivity activity = watch("alic0000003");
        // Dialog id 5 is the confirmation this activity shows before playing alic0000003.
        waitFor(() -> shadowOf(activity).getDialogById(5) != null);
        AlertDialog confirm = (AlertDialog) shadowOf(activity).getDialogById(5);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.adult_content_do_not_show_again_checkbox).getVisibility());
        // Confirming lets playback start.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> logged("Play alic0000003"));

        ((BaseApplication) activity.getApplication()).getUserAuthorizer().clearAuth();
        activity.onReload();
        waitFor(() -> shadowOf(activity).getDialogById(5) != null && shadowOf(activity).getDialogById(5).isShowing());
        AlertDialog again = (AlertDialog) shadowOf(activity).getDialogById(5);
        assertEquals(View.GONE, again.findViewById(R.id.adult_content_do_not_show_again_checkbox).getVisibility());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void subtitlesKeepTheirTextViewFromOneMeasureToTheNextOnADenseScreen() throws Exception {
        SubtitleView subtitles = child(watch("harb0000001"), SubtitleView.class);
        subtitles.showText("Boats leave the harbour.");
        shadowOf(Looper.getMainLooper()).idle();
        View text = subtitles.getChildAt(0);
        // Measures with an exact 640 px width and an unspecified height. The measure must reuse
        // the existing TextView and leave no layout pending.
        subtitles.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertSame(text, subtitles.getChildAt(0));
        assertFalse(subtitles.isLayoutRequested());
    }

    @Test
    public void aNewSourceAfterAResetMapsPositionsToItsOwnFile() throws Exception {
        // A single-element array, so the listener lambda can count prepares.
        int[] prepared = {0};
        BufferingMediaPlayer player = preparing("harb0000004", prepared);
        WatchActivityTest.connectivity(true);
        waitFor(() -> prepared[0] >= 1);
        player.reset();
        // After the reset, a different video's stream is set on the same player, and
        // bufferFilePath now holds that stream's file.
        player.setDataSource(RuntimeEnvironment.getApplication(), stream(server.baseUri(), "alic0000002"));
        player.prepareAsync();
        WatchActivityTest.connectivity(true);
        waitFor(() -> prepared[0] >= 2);
        try (InputStream in = new FileInputStream(player.bufferFilePath)) {
            // Position 31000 ms must map to entry 30 of the offsets parsed from the file now
            // buffered, not from the first source's file.
            assertEquals((long) OffsetParser.parse(in).get(30), player.offsetForPosition(31000));
        }
        player.release();
    }

    @Test
    public void progressQueuedBehindTheLoadedOffsetsPreparesThePlayerOnce() throws Exception {
        int[] prepared = {0};
        BufferingMediaPlayer player = preparing("harb0000004", prepared);
        // Starts the download directly from byte 0.
        player.startDownload(0);
        // The whole file arrives before the main thread takes its progress, and the offsets load
        // before it takes the rest, as on a fast network with a busy main thread.
        while (player.downloader.status == Transfer.Status.PENDING || player.downloader.status == Transfer.Status.RUNNING)
            Thread.sleep(10);
        assertEquals(Transfer.Status.COMPLETED, player.downloader.status);
        // Runs main-thread tasks one at a time, only until the recorded position passes 0x40000
        // (256 KiB), and leaves the rest queued.
        while (player.downloadedPosition <= 0x40000)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // Then waits for the offset map to finish loading before the remaining progress messages
        // are handled.
        while (player.offsetMap.get() == null || player.offsetsLoading.get())
            Thread.sleep(10);
        // Draining the rest of the queue must not prepare the player a second time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prepared[0]);
        player.release();
    }

    @Test
    public void aStreamWithoutALengthBuffersToItsEndAndAnOversizedOneFailsOnTheMainThread() throws Exception {
        // Passes the local server's streams on without a Content-Length (chunked), ranges kept.
        HttpServer chunked = serve(exchange -> {
            // Maps the relayed path back to the main server. A request for
            // /stream/alic0000002/18.mp4 loses its leading slash and replaces "feeds/api/" in the
            // server's base, which names the same stream there.
            HttpURLConnection source = (HttpURLConnection) new URL(server.baseUri()
                    .replace("feeds/api/", exchange.getRequestURI().getPath().substring(1))).openConnection();
            if (exchange.getRequestHeaders().containsKey("Range"))
                source.setRequestProperty("Range", exchange.getRequestHeaders().getFirst("Range"));
            // Error statuses are read from the error stream; when that is null, the body is empty.
            InputStream in = source.getResponseCode() < 400 ? source.getInputStream() : source.getErrorStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            // A length of 0 makes HttpServer send the body chunked, so the player sees no
            // Content-Length; the status is passed on unchanged.
            exchange.sendResponseHeaders(source.getResponseCode(), 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Says its stream is one byte over 96 MiB.
        HttpServer oversized = serve(exchange -> {
            // Sends headers only: the claimed length is never followed by a body before the
            // exchange closes.
            exchange.sendResponseHeaders(200, 0x6000001L);
            exchange.close();
        });
        try {
            BufferingMediaPlayer player = new BufferingMediaPlayer(5000, 10000);
            List<Integer> percents = new ArrayList<>();
            List<Integer> errors = new ArrayList<>();
            List<Thread> errorThreads = new ArrayList<>();
            // The listeners record every buffering percent, plus the extra code and the thread of
            // every error.
            player.setOnBufferingUpdateListener((mp, percent) -> percents.add(percent));
            player.setOnErrorListener((mp, what, extra) -> {
                errorThreads.add(Thread.currentThread());
                return errors.add(extra);
            });
            player.setDataSource(RuntimeEnvironment.getApplication(), stream(address(chunked), "alic0000002"));
            player.prepareAsync();
            WatchActivityTest.connectivity(true);
            // Stops at 100 percent or at the first error. No error may occur, and every percent
            // must lie between 0 and 100.
            waitFor(() -> percents.contains(100) || !errors.isEmpty());
            assertEquals(List.of(), errors);
            assertTrue(percents.stream().allMatch(percent -> percent >= 0 && percent <= 100));

            // The same player is reused after reset for the oversized stream.
            player.reset();
            player.setDataSource(RuntimeEnvironment.getApplication(), stream(address(oversized), "alic0000002"));
            player.prepareAsync();
            WatchActivityTest.connectivity(true);
            waitFor(() -> !errors.isEmpty());
            // The error must reach the listener on the main looper's thread, with extra -4003.
            assertEquals(Looper.getMainLooper().getThread(), errorThreads.get(0));
            assertEquals(-4003, (int) errors.get(0));
            player.release();
        } finally {
            chunked.stop(0);
            oversized.stop(0);
        }
    }

    /** A buffering player preparing the video's stream from the local server, counting prepares. */
    private BufferingMediaPlayer preparing(String videoId, int[] prepared) {
        BufferingMediaPlayer player = new BufferingMediaPlayer(5000, 10000);
        // Counts prepares in prepared[0] for the caller's waits.
        player.setOnPreparedListener(mp -> prepared[0]++);
        player.setDataSource(RuntimeEnvironment.getApplication(), stream(server.baseUri(), videoId));
        player.prepareAsync();
        return player;
    }

    /**
     * For example, a base ending in feeds/api/ becomes .../stream/harb0000004/18.mp4 on the same
     * host.
     */
    private static Uri stream(String apiUri, String videoId) {
        return Uri.parse(apiUri.replace("feeds/api/", "stream/" + videoId + "/18.mp4"));
    }

    private static HttpServer serve(HttpHandler handler) throws IOException {
        // Port 0 takes a free loopback port; a backlog of 0 uses the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", handler);
        http.start();
        return http;
    }

    private static String address(HttpServer http) {
        // Ends the path in /feeds/api/ so that stream() can replace it, just as with the main
        // server's base.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/feeds/api/";
    }

    /**
     * Matches on the prefix "Video " plus the event, so "Play x" does not match a "PlayAd x" line.
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("Video " + event)) {
                return true;
            }
        }
        return false;
    }
}
