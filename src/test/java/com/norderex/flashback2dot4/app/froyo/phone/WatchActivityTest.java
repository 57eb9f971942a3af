package com.norderex.flashback2dot4.app.froyo.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.froyo.player.FroyoControllerOverlay;
import com.norderex.flashback2dot4.app.ui.WatchPageHost;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WatchActivityTest {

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
    static void playWhenConnected(WatchActivity activity) throws InterruptedException {
        WatchPageHost.waitFor(() -> {
            connectivity(true);
            return activity.playerController.isPlaying();
        });
    }

    static void connectivity(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(WatchActivity activity) {
        return ((TextView) activity.findViewById(R.id.watch_video_info).findViewById(R.id.title))
                .getText().toString();
    }

    /** What the controls draw while shown: the knob's place, the position and the duration. */
    static String drawnText(View overlay) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        overlay.draw(canvas);
        StringBuilder text = new StringBuilder(shadowOf(canvas).getDescription());
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            text.append(' ').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    @Test
    public void watchesVideoFromItsIntent() throws Exception {
        WatchActivity activity = WatchPageHost.watch("harb0000001");
        View loading = activity.controllerOverlay.getChildAt(4);
        WatchPageHost.waitFor(() -> loading.getVisibility() == View.VISIBLE);

        playWhenConnected(activity);
        assertEquals("Harbour at Dawn", title(activity));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.playerController.getCurrentPosition() >= 1000);
        touch(activity.controllerOverlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(drawnText(activity.controllerOverlay).contains("00:04"));
    }

    @Test
    public void controlsRetryToggleSeekReplayAndSwitchQuality() throws Exception {
        WatchActivity activity = WatchPageHost.watch("harb0000001");
        FroyoControllerOverlay overlay = activity.controllerOverlay;
        WatchPageHost.waitFor(() -> !shadowOf(activity.getApplication()).getReceiversForIntent(
                new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
        connectivity(false);
        TextView error = (TextView) overlay.getChildAt(3);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(error.getText().toString().endsWith(activity.getString(R.string.tap_to_retry)));
        error.performClick();
        playWhenConnected(activity);

        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(activity.playerController.isPlaying());
        assertEquals(View.VISIBLE, overlay.getChildAt(6).getVisibility());
        Thread.sleep(300);
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(activity.playerController.isPlaying());

        Matcher knob = Pattern.compile("scrubber_knob at \\((-?\\d+),(-?\\d+)\\)").matcher(drawnText(overlay));
        assertTrue(knob.find());
        int x = Integer.parseInt(knob.group(1)) + 3;
        int y = Integer.parseInt(knob.group(2)) + 3;
        touch(overlay, MotionEvent.ACTION_DOWN, x, y);
        touch(overlay, MotionEvent.ACTION_MOVE, overlay.getWidth() / 2, y);
        touch(overlay, MotionEvent.ACTION_UP, overlay.getWidth() / 2, y);
        int position = activity.playerController.getCurrentPosition();
        assertTrue(position > 1900 && position < 2100);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View replay = overlay.getChildAt(5);
        assertEquals(View.VISIBLE, replay.getVisibility());
        replay.performClick();
        playWhenConnected(activity);
        assertEquals(View.INVISIBLE, replay.getVisibility());

        View hq = overlay.getChildAt(0);
        boolean high = hq.isSelected();
        touch(overlay, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, hq.getVisibility());
        hq.performClick();
        assertEquals(!high, hq.isSelected());
        playWhenConnected(activity);
    }

    @Test
    public void headphonesUnpluggedPausePlayback() throws Exception {
        WatchActivity activity = WatchPageHost.watch("harb0000001");
        playWhenConnected(activity);

        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.playerController.isPlaying());
        assertEquals(View.VISIBLE, activity.controllerOverlay.getChildAt(6).getVisibility());
    }
}
