package com.norderex.flashback2dot4.core.player;

import static com.norderex.flashback2dot4.app.ui.WatchPageHost.waitFor;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean played(String videoId) {
        return ShadowLog.getLogsForTag("Analytics").stream()
                .anyMatch(item -> item.msg.startsWith("Video Play " + videoId));
    }

    /** Connects until the controls show playing: the pause button without the loading circle. */
    private static void waitForPlaying(LightboxActivity activity) throws InterruptedException {
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof DefaultControllerOverlay) {
                ViewGroup controls = (ViewGroup) player.getChildAt(i);
                waitFor(() -> {
                    WatchActivityTest.connectivity(true);
                    return controls.getChildAt(1).getVisibility() == View.VISIBLE
                            && controls.getChildAt(4).getVisibility() != View.VISIBLE;
                });
                return;
            }
        }
        throw new AssertionError("no controls");
    }

    @Test
    public void playsASingleIdAndAListFromItsIndex() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        LightboxActivity single = Robolectric.buildActivity(LightboxActivity.class,
                new Intent(context, LightboxActivity.class).putExtra("video_id", "harb0000005")).setup().get();
        waitFor(() -> played("harb0000005"));
        waitForPlaying(single);

        LightboxActivity list = Robolectric.buildActivity(LightboxActivity.class,
                new Intent(context, LightboxActivity.class).putExtra("current_index", 1)
                        .putStringArrayListExtra("video_ids", new ArrayList<>(
                                Arrays.asList("harb0000001", "harb0000002", "harb0000003")))).setup().get();
        waitFor(() -> played("harb0000002"));
        assertFalse(played("harb0000001"));
        waitForPlaying(list);
    }
}
