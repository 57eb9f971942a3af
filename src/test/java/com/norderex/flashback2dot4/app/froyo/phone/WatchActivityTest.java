/*
 * Drives the watch screen end to end under Robolectric against a local GData server that each test
 * starts and stops. Activities are opened through WatchPageHost or a playlist or view intent, and
 * each test then steers playback with faked connectivity broadcasts, synthetic touches and a main
 * looper whose clock the test advances. The player only starts once a connected network is
 * broadcast, so every check that expects playback goes through playWhenConnected. The overlay is
 * reached by child index and read back through what it draws on a shadow canvas.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.froyo.player.FroyoControllerOverlay;
import com.norderex.flashback2dot4.app.ui.WatchPageHost;
import com.norderex.flashback2dot4.core.player.LiveEventOverlay;
import com.norderex.flashback2dot4.core.player.Tracker;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

    /**
     * Adult fixture in the server's pipe-separated record format; its adult=true flag is what
     * triggers the confirmation and the underage refusal in the tests that add it.
     */
    private static final String ADULT_VIDEO = "video | id=evnt0000003 | owner=harbourfilms | category=Travel"
            + " | published=-1d | duration=60 | views=1 | likes=0 | dislikes=0 | keywords=night | title=Late Show"
            + " | description=Late | adult=true";

    private GDataServer server;

    @Before
    public void setUp() {
        server = WatchPageHost.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Connects the network until the player plays, as the buffering player waits for it. */
    private static void playWhenConnected(WatchActivity activity) throws InterruptedException {
        // Sends the connected broadcast on every poll, not once, so a receiver the player
        // registers late still gets it; the loop ends when isPlaying turns true.
        WatchPageHost.waitFor(() -> {
            connectivity(true);
            return activity.playerController.isPlaying();
        });
    }

    /**
     * Fakes a mobile connectivity change for every registered receiver, then idles the main looper
     * so they have run before the method returns.
     */
    public static void connectivity(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The extra is keyed "networkInfo", the key under which the platform's connectivity
        // broadcast carries its NetworkInfo.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so every event looks like a fresh gesture start
        // to the view; metaState is 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling runs whatever the touch posted, such as showing controls or seeking, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(WatchActivity activity) {
        return ((TextView) activity.findViewById(R.id.watch_video_info).findViewById(R.id.title))
                .getText().toString();
    }

    /** What the controls draw while shown: the knob's place, the position and the duration. */
    private static String drawnText(View overlay) {
        // The 400 by 300 bitmap only gives the overlay a surface; the shadow canvas records the
        // draw calls rather than pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        overlay.draw(canvas);
        // The description lists drawn bitmaps with their positions, which is where the
        // scrubber_knob coordinates come from; the recorded text events are appended after it.
        StringBuilder text = new StringBuilder(shadowOf(canvas).getDescription());
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(' ').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    @Test
    public void watchesVideoFromItsIntent() throws Exception {
        WatchActivity activity = WatchPageHost.watch("harb0000001");
        // Child 4 is held as the loading view; it must be seen visible before playback starts, and
        // then hidden once playing.
        View loading = activity.controllerOverlay.getChildAt(4);
        WatchPageHost.waitFor(() -> loading.getVisibility() == View.VISIBLE);

        playWhenConnected(activity);
        assertEquals("Harbour at Dawn", title(activity));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        // Advancing the looper clock by 1.5 s has to move the position past 1000 ms, showing
        // playback runs on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.playerController.getCurrentPosition() >= 1000);
        // A tap at the corner shows the controls, so the drawn text includes the duration 00:04.
        touch(activity.controllerOverlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(drawnText(activity.controllerOverlay).contains("00:04"));
    }

    @Test
    public void controlsRetryToggleSeekReplayAndSwitchQuality() throws Exception {
        WatchActivity activity = WatchPageHost.watch("harb0000001");
        FroyoControllerOverlay overlay = activity.controllerOverlay;
        // Waits until a connectivity receiver is registered; a disconnect broadcast sent before
        // that would reach nobody and the error view would never appear.
        WatchPageHost.waitFor(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        connectivity(false);
        // Child 3 shows the network error ending in the tap-to-retry text; clicking it retries,
        // and the reconnect then lets playback resume.
        TextView error = (TextView) overlay.getChildAt(3);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().endsWith(activity.getString(R.string.tap_to_retry)));
        error.performClick();
        playWhenConnected(activity);

        // Two quick taps pause playback and show child 6; one further tap afterwards resumes.
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(activity.playerController.isPlaying());
        assertEquals(View.VISIBLE, overlay.getChildAt(6).getVisibility());
        Thread.sleep(300);
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(activity.playerController.isPlaying());

        // Finds where the knob was drawn, with signed coordinates; adding 3 to each puts the press
        // inside the knob rather than on its corner.
        Matcher knob = Pattern.compile("scrubber_knob at \\((-?\\d+),(-?\\d+)\\)").matcher(drawnText(overlay));
        assertTrue(knob.find());
        int x = Integer.parseInt(knob.group(1)) + 3;
        int y = Integer.parseInt(knob.group(2)) + 3;
        touch(overlay, MotionEvent.ACTION_DOWN, x, y);
        touch(overlay, MotionEvent.ACTION_MOVE, overlay.getWidth() / 2, y);
        // Dragging to half the width should land near 2000 ms, which is half the four-second
        // duration drawn in the first test; the window of 1900 to 2100 absorbs the bar's margins.
        touch(overlay, MotionEvent.ACTION_UP, overlay.getWidth() / 2, y);
        int position = activity.playerController.getCurrentPosition();
        assertTrue(position > 1900 && position < 2100);

        // Three more seconds from about 2 s runs past the end of the clip, so the replay view,
        // child 5, must show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View replay = overlay.getChildAt(5);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        playWhenConnected(activity);
        assertEquals(View.INVISIBLE, replay.getVisibility());

        // Child 0 is the quality toggle and child 1 the captions button, told apart by content
        // description; the tap shows the controls before the toggle is clicked.
        View hq = overlay.getChildAt(0);
        assertEquals("HQ", hq.getContentDescription());
        assertEquals("Captions", overlay.getChildAt(1).getContentDescription());
        boolean high = hq.isSelected();
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, hq.getVisibility());
        hq.performClick();
        assertEquals(!high, hq.isSelected());
        // The quality switch must still end in playback.
        playWhenConnected(activity);
    }

    @Test
    public void playlistStartsAtItsPositionMovesBothWaysAndAdvancesAtTheEnd() throws Exception {
        // The playlist URI is built on the running server's base URI.
        Uri playlist = Uri.parse(server.baseUri() + "playlists/PLharbour01");
        // Start index 1 makes Fog Over the Pier the first title; the repeat flag is false.
        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, WatchActivity.playlistIntent(
                RuntimeEnvironment.getApplication(), playlist, 1, false, Tracker.Referrer.PLAYLIST)).setup().get();
        WatchPageHost.waitFor(() -> title(activity).equals("Fog Over the Pier"));
        playWhenConnected(activity);
        FroyoControllerOverlay overlay = activity.controllerOverlay;
        // After the first tap shows the controls, a swipe from x 250 to 50 moves forward to Street
        // Band Live, and the reverse swipe below moves back.
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        touch(overlay, MotionEvent.ACTION_DOWN, 250, 10);
        touch(overlay, MotionEvent.ACTION_UP, 50, 10);
        WatchPageHost.waitFor(() -> title(activity).equals("Street Band Live"));
        playWhenConnected(activity);
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        touch(overlay, MotionEvent.ACTION_DOWN, 50, 10);
        touch(overlay, MotionEvent.ACTION_UP, 250, 10);
        WatchPageHost.waitFor(() -> title(activity).equals("Fog Over the Pier"));

        playWhenConnected(activity);
        // Five seconds of looper time plays past the end of the clip, so the playlist must advance
        // on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        WatchPageHost.waitFor(() -> title(activity).equals("Street Band Live"));
        playWhenConnected(activity);
    }

    @Test
    public void unavailableVideoIsSkippedWithItsMessage() throws Exception {
        // The first playlist entry is an id the server cannot serve, so starting at index 0 must
        // skip to the second entry and show the skip toast.
        server.add("playlist | id=PLskip | owner=harbourfilms | title=Skip | description=x | published=-1d"
                + " | videos=harb0000006 harb0000001");
        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, WatchActivity.playlistIntent(
                RuntimeEnvironment.getApplication(), Uri.parse(server.baseUri() + "playlists/PLskip"), 0,
                false, Tracker.Referrer.PLAYLIST)).setup().get();
        WatchPageHost.waitFor(() -> title(activity).equals("Harbour at Dawn"));
        assertEquals(activity.getString(R.string.playlist_skipped_unavailable_videos),
                ShadowToast.getTextOfLatestToast());
        playWhenConnected(activity);
    }

    @Test
    public void threeDVideoOnSlowNetworkAsksAndAdultVideoIsConfirmedOnce() throws Exception {
        // The 3D video is added alongside the adult fixture so one test covers both prompts.
        server.add("video | id=evnt0000002 | owner=harbourfilms | category=Travel | published=-1d | duration=60"
                + " | views=1 | likes=0 | dislikes=0 | keywords=stereo | title=City in Stereo | description=3D"
                + " | threed=true",
                ADULT_VIDEO);
        WatchActivity threeD = WatchPageHost.watch("evnt0000002");
        // The bandwidth warning only appears after the video loads, so the test waits for any
        // alert dialog and then checks its message.
        WatchPageHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(threeD.getString(R.string.warning_3d_bandwidth), shadowOf(warning).getMessage());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        playWhenConnected(threeD);

        WatchActivity adult = WatchPageHost.watch("evnt0000003");
        // Waits for a dialog other than the 3D warning, which is the adult confirmation; it must
        // also be the dialog the activity shows under id 5.
        WatchPageHost.waitFor(() -> ShadowDialog.getLatestDialog() != warning);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(confirm, shadowOf(adult).getDialogById(5));
        ((CheckBox) confirm.findViewById(R.id.adult_content_do_not_show_again_checkbox)).setChecked(true);
        // Confirming with the do-not-show-again box checked must keep the same video from asking
        // again.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        playWhenConnected(adult);

        WatchActivity again = WatchPageHost.watch("evnt0000003");
        playWhenConnected(again);
        // The latest dialog being the same confirmation object proves no new prompt opened for the
        // second watch.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
    }

    @Test
    public void adultVideoIsRefusedToAnUnderageAccount() throws Exception {
        // The signed-in account is 15, so the adult fixture must be refused rather than confirmed.
        server.add("user | name=timo | account=timo@example.com | token=timo-token | display=Timo | age=15"
                + " | published=-5d",
                ADULT_VIDEO);
        HostSetup.signIn("timo@example.com", "timo-token");

        WatchActivity activity = WatchPageHost.watch("evnt0000003");
        // The refusal is the dialog with id 6; its negative button must finish the activity once
        // the looper has run.
        WatchPageHost.waitFor(() -> shadowOf(activity).getDialogById(6) != null);
        AlertDialog refusal = (AlertDialog) shadowOf(activity).getDialogById(6);
        assertEquals(activity.getString(R.string.adult_content_underage), shadowOf(refusal).getMessage());
        refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upcomingLiveEventShowsItsStartThenAPlayButton() throws Exception {
        // live=10m schedules the event ten minutes ahead, so the overlay first shows the start
        // time.
        server.add("video | id=evnt0000001 | owner=harbourfilms | category=Music | published=-1d | duration=60"
                + " | views=1 | likes=0 | dislikes=0 | keywords=stage | title=Stage Live | description=Live"
                + " | live=10m");
        WatchActivity activity = WatchPageHost.watch("evnt0000001");
        LiveEventOverlay liveEvent = WatchPageHost.child(activity, LiveEventOverlay.class);
        WatchPageHost.waitFor(() -> liveEvent.getVisibility() == View.VISIBLE);
        TextView startsAt = (TextView) liveEvent.getChildAt(0);
        assertEquals(View.VISIBLE, startsAt.getVisibility());
        // The expected prefix is the format string with an empty argument, trimmed, so the check
        // does not depend on how the time itself is formatted.
        assertTrue(startsAt.getText().toString().startsWith(
                activity.getString(R.string.live_event_starts_at, "").trim()));

        // Eleven minutes passes the start, after which the overlay's child 1 is a play button that
        // must start playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        View play = liveEvent.getChildAt(1);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        WatchPageHost.waitFor(() -> activity.playerController.isPlaying());
    }

    @Test
    public void watchLinkOpensTheWatchScreenAndPlaysItsVideo() throws Exception {
        // An ordinary view intent for a watch link must resolve to WatchActivity, and the activity
        // must read the video id from the v parameter.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/watch?v=harb0000002"));
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(WatchActivity.class.getName(), resolved.activityInfo.name);

        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, view).setup().get();
        WatchPageHost.waitFor(() -> title(activity).equals("Fog Over the Pier"));
        playWhenConnected(activity);
    }

    @Test
    public void headphonesUnpluggedPausePlayback() throws Exception {
        WatchActivity activity = WatchPageHost.watch("harb0000001");
        playWhenConnected(activity);

        // The becoming-noisy broadcast must pause playback and show the same child 6 as a manual
        // pause.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.playerController.isPlaying());
        assertEquals(View.VISIBLE, activity.controllerOverlay.getChildAt(6).getVisibility());
    }
}
