/*
 * Tests playing the watch screen's video on a paired screen. The test class registers itself as a
 * RemoteControlListener in the application's registry, and only the player state reported to it is
 * kept, in screenState, which the waits poll. Each test opens the screen chooser from the
 * activity's dialog 16, then pairs, picks or leaves a screen and checks the resulting state,
 * overlay text and thumbnails. The pairing test also covers code validation and dash formatting in
 * the pairing dialog.
 */
package com.norderex.flashback2dot4.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.ytremote.model.PairingCode;
import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.app.PlaybackState;
import com.norderex.flashback2dot4.app.RemoteControlListener;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
import com.norderex.flashback2dot4.core.async.BlockingCallbackFuture;
import com.norderex.flashback2dot4.core.player.PlayerController;
import com.norderex.flashback2dot4.core.player.PlayerView;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreenTest implements RemoteControlListener {

    private GDataServer server;
    private WatchActivity activity;
    private YouTubeApplication app;
    private ListenerRegistry registry;
    /**
     * Volatile so that the polling loops see states written by callbacks that may come from
     * another thread.
     */
    private volatile PlaybackState screenState;

    @Before
    public void setUp() throws Exception {
        server = WatchPageHost.start();
        activity = WatchPageHost.watch("harb0000001");
        app = (YouTubeApplication) activity.getApplication();
        registry = app.getListenerRegistry();
        registry.addListener(this);
        // Waits until the video title is on screen, so every test starts with the watch page
        // loaded.
        WatchPageHost.waitFor(() -> find(activity.getWindow().getDecorView(),
                "Harbour at Dawn") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void chosenScreenPlaysTheVideoUntilDisconnected() throws Exception {
        // Pairs a screen named Living room with a nine-digit code before the chooser opens; the
        // future is not awaited.
        app.getScreensClient().pair("Living room", new PairingCode("123456789"),
                new BlockingCallbackFuture());
        ListView chooser = openChooser();
        assertEquals("Living room", ((ScreenInfo) chooser.getItemAtPosition(1)).getScreenName());

        // Position 1 is the paired screen; choosing it must make it play and put the now-playing
        // text and the video thumbnail on the watch screen.
        chooser.performItemClick(null, 1, 1);
        WatchPageHost.waitFor(() -> screenState == PlaybackState.PLAYING);
        WatchPageHost.waitFor(() -> find(activity.getWindow().getDecorView(),
                "Now playing on Living room") != null);
        ImageView thumbnail = (ImageView) activity.findViewById(R.id.video_thumbnail);
        WatchPageHost.waitFor(() -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap()
                .getWidth() == 4);

        // Each play/pause click must be reported back through the listener as the opposite state.
        activity.findViewById(R.id.playpause).performClick();
        WatchPageHost.waitFor(() -> screenState == PlaybackState.PAUSED);
        activity.findViewById(R.id.playpause).performClick();
        WatchPageHost.waitFor(() -> screenState == PlaybackState.PLAYING);

        // Choosing position 0 leaves the screen: the now-playing view goes away and the registry
        // has no selected screen.
        openChooser().performItemClick(null, 0, 0);
        WatchPageHost.waitFor(() -> activity.findViewById(R.id.now_playing_text) == null);
        assertFalse(registry.hasSelectedScreen());
    }

    @Test
    public void aNewVideoOnTheChosenScreenShowsItsOwnThumbnail() throws Exception {
        app.getScreensClient().pair("Living room", new PairingCode("123456789"),
                new BlockingCallbackFuture());
        openChooser().performItemClick(null, 1, 1);
        WatchPageHost.waitFor(() -> screenState == PlaybackState.PLAYING);
        // Builds a second overlay over the activity's player view, sharing the registry and
        // clients, so setVideoId can be driven directly.
        RemoteControlOverlay overlay = new RemoteControlOverlay(
                new PlayerController((PlayerView) activity.findViewById(R.id.player)), activity,
                registry, app.getGDataClient(), app.getImageClient());
        for (String id : new String[] {"harb0000001", "harb0000002"}) {
            overlay.setVideoId(id);
            // Fetches the server's thumbnail bytes for the id, so the wait can check that the
            // overlay's bitmap was decoded from exactly those bytes; the second id must replace
            // the first image.
            byte[] png = new URL(server.baseUri().replace("feeds/api/", "vi/" + id + "/hqdefault.png"))
                    .openStream().readAllBytes();
            WatchPageHost.waitFor(() -> overlay.thumbnailView.getDrawable() instanceof BitmapDrawable
                    && Arrays.equals(png, shadowOf(((BitmapDrawable) overlay.thumbnailView.getDrawable())
                            .getBitmap()).getCreatedFromBytes()));
        }
    }

    @Test
    public void pairingCodeIsFormattedAndOnlyAValidCodePairs() throws Exception {
        // With nothing paired yet, position 1 opens the pairing dialog.
        openChooser().performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = (EditText) dialog.findViewById(R.id.pairing_code);
        View done = dialog.findViewById(R.id.done_button);

        String invalid = activity.getString(R.string.invalid_pairing_code);
        // An empty code must be refused with the invalid-code toast.
        done.performClick();
        WatchPageHost.waitFor(() -> ShadowToast.showedToast(invalid));
        // The reset keeps the next wait from passing on the toast already shown.
        ShadowToast.reset();
        code.append("12345");
        EditText screenName = (EditText) dialog.findViewById(R.id.screen_name);
        // Pressing done on the name field must validate too, and five digits are still refused.
        screenName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        WatchPageHost.waitFor(() -> ShadowToast.showedToast(invalid));

        code.setText("");
        // Typing digit by digit lets the formatter insert a dash after every third digit:
        // 123456789 becomes 123-456-789.
        for (char digit : "123456789".toCharArray()) {
            code.append(String.valueOf(digit));
        }
        assertEquals("123-456-789", code.getText().toString());
        done.performClick();
        // A valid code closes the dialog at once; with the name field left empty, the screen
        // appears as Screen 1.
        assertFalse(dialog.isShowing());
        WatchPageHost.waitFor(() -> find(activity.getWindow().getDecorView(),
                "Now playing on Screen 1") != null);
    }

    /** Opens the screen chooser from the video toolbar's extra item. */
    private ListView openChooser() {
        // The chooser entry is the clickable parent of the Play on TV text, not the text view
        // itself.
        activity.showDialog(16);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Play on TV")
                .getParent()).performClick();
        // The chooser list is the first ListView found in the latest dialog.
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof ListView);
        assertNotNull(list);
        return list;
    }

    private static View find(View view, String text) {
        // Only an exact match of the whole text counts.
        return find(view, v -> v instanceof TextView
                && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * Depth-first search that tests a view before its children and returns the first match, or
     * null when none matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void onPlayerStateChanged(PlaybackState state) {
        // Only the state is recorded; the other callbacks are not needed by these tests.
        screenState = state;
    }

    @Override
    public void onScreenSelected(ScreenInfo screen) {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onScreenError(ScreenInfo screen) {
    }

    @Override
    public void onVideoChanged(String videoId) {
    }
}
