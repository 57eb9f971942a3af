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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
import com.norderex.flashback2dot4.app.ui.WatchPageHost;
import com.norderex.flashback2dot4.core.BaseApplication;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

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
        waitFor(() -> logged("Play harb0000005"));
        assertFalse(logged("PlayAd harb0000005"));
        assertTrue(ShadowLog.getLogsForTag("Flashback").stream().anyMatch(item -> item.msg.contains("Error loading ad")));

        WatchActivity activity = watch("harb0000004");
        AdOverlay ad = child(activity, AdOverlay.class);
        waitFor(() -> logged("PlayAd harb0000004"));
        VideoPlayerDirector director = (VideoPlayerDirector) ad.listener;
        assertTrue(director.ads.videoUri.toString().contains("alic0000002"));
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        WatchActivity advertised = Robolectric.buildActivity(WatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> "Cat vs. Cardboard Box".equals(((TextView) advertised
                .findViewById(R.id.watch_video_info).findViewById(R.id.title)).getText().toString()));
        // Back from the advertised video the ad plays again, but it was counted once.
        director.onPause();
        director.onTogglePlayPause();
        ((ViewGroup) ad).getChildAt(1).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        waitFor(() -> logged("Play harb0000004"));
        waitFor(() -> server.impressions("harb0000004") > 0);
        assertEquals(1, server.impressions("harb0000004"));
    }

    @Test
    public void aChosenTrackShowsItsTextAndOffHidesIt() throws Exception {
        WatchActivity activity = watch("harb0000001");
        VideoPlayerDirector director = (VideoPlayerDirector) child(activity, AdOverlay.class).listener;
        SubtitleView subtitles = child(activity, SubtitleView.class);
        waitFor(() -> logged("Play harb0000001"));
        director.onCcClicked();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog tracks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, tracks.getListView().getCount());
        shadowOf(tracks).clickOnItem(0);
        waitFor(() -> subtitles.getVisibility() == View.VISIBLE);
        assertEquals("Boats leave the harbour.", ((TextView) subtitles.getChildAt(0)).getText().toString());
        director.onCcClicked();
        waitFor(() -> ShadowDialog.getLatestDialog() != tracks);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.turn_off_subtitles), again.getListView().getItemAtPosition(0).toString());
        shadowOf(again).clickOnItem(0);
        assertEquals(View.INVISIBLE, subtitles.getVisibility());
    }

    @Test
    public void anAdultVideoAskedAgainAfterSigningOutHasNoRememberBox() throws Exception {
        WatchActivity activity = watch("alic0000003");
        waitFor(() -> shadowOf(activity).getDialogById(5) != null);
        AlertDialog confirm = (AlertDialog) shadowOf(activity).getDialogById(5);
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.adult_content_do_not_show_again_checkbox).getVisibility());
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
        subtitles.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertSame(text, subtitles.getChildAt(0));
        assertFalse(subtitles.isLayoutRequested());
    }

    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.startsWith("Video " + event)) {
                return true;
            }
        }
        return false;
    }
}
