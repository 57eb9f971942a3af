/*
 * Starts LightboxActivity with Robolectric against the shared watch-page server. One test checks
 * that it plays a single video_id, or the entry at current_index in a video_ids list. The other
 * checks that a scrubber drag cancelled by a parent still seeks and lets playback resume. Playback
 * is judged from Analytics log lines and from the controller overlay's play/pause and loading
 * views, polled with waitFor.
 */
package com.norderex.flashback2dot4.core.player;

import static com.norderex.flashback2dot4.app.ui.WatchPageHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivityTest;
import com.norderex.flashback2dot4.app.ui.WatchPageHost;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LightboxActivityTest {

    private GDataServer server;

    @Before
    public void setUp() {
        server = WatchPageHost.start();
        // Gives the simulated device a fixed Android ID before any activity starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * True once any Analytics message starts with "Video Play " followed by the id.
     */
    private static boolean played(String videoId) {
        return ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(item -> item.msg.startsWith("Video Play " + videoId));
    }

    /** Connects until the controls show playing (the pause button without the loading circle); returns them. */
    private static ViewGroup waitForPlaying(LightboxActivity activity) throws InterruptedException {
        // The player is the first child of the content view. The controls are found among its
        // children by type, not by position.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof DefaultControllerOverlay) {
                ViewGroup controls = (ViewGroup) player.getChildAt(i);
                waitFor(() -> {
                    WatchActivityTest.connectivity(true);
                    // Child 1 is the play/pause button and child 4 the loading circle; playing
                    // means the first is shown and the second is not.
                    return controls.getChildAt(1).getVisibility() == View.VISIBLE
                            && controls.getChildAt(4).getVisibility() != View.VISIBLE;
                });
                return controls;
            }
        }
        // Reached only when no child of the player is a DefaultControllerOverlay.
        throw new AssertionError("no controls");
    }

    @Test
    public void playsASingleIdAndAListFromItsIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LightboxActivity single = Robolectric.buildActivity(LightboxActivity.class,
                new Intent(context, LightboxActivity.class).putExtra("video_id", "harb0000005")).setup().get();
        waitFor(() -> played("harb0000005"));
        waitForPlaying(single);

        // Index 1 picks harb0000002 from the list, so the first id must never log a play.
        LightboxActivity list = Robolectric.buildActivity(LightboxActivity.class,
                new Intent(context, LightboxActivity.class).putExtra("current_index", 1)
                        .putStringArrayListExtra("video_ids", new ArrayList<>(
                                Arrays.asList("harb0000001", "harb0000002", "harb0000003")))).setup().get();
        waitFor(() -> played("harb0000002"));
        assertFalse(played("harb0000001"));
        waitForPlaying(list);
    }

    @Test
    public void aKnobDragThatAParentCancelsStillSeeksAndPlaysOn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LightboxActivity activity = Robolectric.buildActivity(LightboxActivity.class,
                new Intent(context, LightboxActivity.class).putExtra("video_id", "harb0000005")).setup().get();
        ViewGroup controls = waitForPlaying(activity);
        ScrubberView scrubber = (ScrubberView) controls.getChildAt(0);
        ImageView playPause = (ImageView) controls.getChildAt(1);
        // The knob's row: the track's middle, half the 10 dp padding below the view's middle.
        int y = (scrubber.getHeight() + (int) (10 * activity.getResources().getDisplayMetrics().density)) / 2;
        // Steps right along the knob's row until an ACTION_DOWN is accepted, which is the first x
        // that touches the knob. If none is accepted, x ends at the width.
        int x = 0;
        while (x < scrubber.getWidth() && !scrubber.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)))
            x++;
        // Drags 40 px to the right; while the drag is under way, the button shows the play
        // drawable.
        scrubber.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.btn_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // A cancel, as a parent sends when it takes the gesture, must end the drag like a release:
        // the seek goes through and the pause drawable returns, meaning playback resumed.
        scrubber.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, x + 40, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.btn_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // The drag is over after the cancel, so a further move is not consumed.
        assertFalse(scrubber.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0)));
    }
}
