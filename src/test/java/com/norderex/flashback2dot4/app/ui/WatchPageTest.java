/*
 * Drives a real WatchActivity against the local GData server through Robolectric, one user flow
 * per test: details and branding, related videos, comments, deferred sign-in, rating and list
 * actions, music videos and +1s. Each test polls with waitFor() because content arrives on
 * background threads and is posted back to the main looper. Some tests also read the server's
 * feeds directly to check what was written. The private helpers find views by id, tag, type or
 * text so that the tests can reach dialogs and toolbars that have no stable handle.
 */
package com.norderex.flashback2dot4.app.ui;

import static com.norderex.flashback2dot4.app.ui.WatchPageHost.child;
import static com.norderex.flashback2dot4.app.ui.WatchPageHost.waitFor;
import static com.norderex.flashback2dot4.app.ui.WatchPageHost.watch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.ResultsActivity;
import com.norderex.flashback2dot4.app.froyo.phone.WatchActivity;
import com.norderex.flashback2dot4.app.froyo.player.FroyoControllerOverlay;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.core.model.Comment;
import com.norderex.flashback2dot4.core.model.MusicVideo;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.Workspace;
import com.norderex.flashback2dot4.plus1.PlusOneButton;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WatchPageTest {

    /**
     * A fresh server is started for each test, so state written by one test, such as likes,
     * comments or +1s, never leaks into another.
     */
    private GDataServer server;

    @Before
    public void setUp() {
        server = WatchPageHost.start();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees it before the next setUp starts another one.
        server.stop();
    }

    @Test
    public void showsTheDetailsAndTheBannerOpensItsTarget() throws Exception {
        WatchActivity activity = watch("harb0000001");
        View info = activity.findViewById(R.id.watch_video_info);
        ImageView avatar = info.findViewById(R.id.channel_avatar);
        // The branding panel and the channel avatar load independently. A bitmap created from
        // bytes shows that the avatar was actually downloaded and decoded, not just a placeholder.
        waitFor(() -> info.findViewById(R.id.branding).getVisibility() == View.VISIBLE
                && shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromBytes() != null);
        assertEquals("Harbour at Dawn", text(info, R.id.title));
        assertEquals("5400 views, 120 likes, 3 dislikes", text(info, R.id.views_likes_dislikes));
        assertEquals("Fishing boats leave the harbour as the sun comes up.", text(info, R.id.description));
        assertEquals("Travel & Events", text(info, R.id.category));
        assertEquals("harbour, dawn, boats", text(info, R.id.tags));
        // The channel text is expected to start with a space.
        assertEquals(" Harbour Films", text(info, R.id.channel));
        assertFalse(text(info, R.id.date_added).isEmpty());
        info.findViewById(R.id.branding).performClick();
        // getNextStartedActivity() consumes the recorded intent, so each started activity can be
        // checked only once.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/user/harbourfilms"));
    }

    @Test
    public void relatedVideosStartWithTheChannelsFeaturedPlaylist() throws Exception {
        WatchActivity activity = watch("harb0000001");
        // The related list has header views, so its adapter is a HeaderViewListAdapter. Unwrapping
        // it gives the VideoListAdapter, whose section map is checked below.
        VideoListAdapter videos = (VideoListAdapter) ((HeaderViewListAdapter)
                ((ListView) activity.findViewById(R.id.related)).getAdapter()).getWrappedAdapter();
        waitFor(() -> videos.getCount() >= 4);
        assertEquals("harb0000001", ((Video) videos.getItem(0)).id);
        assertEquals("harb0000003", ((Video) videos.getItem(2)).id);
        assertEquals("harb0000002", ((Video) videos.getItem(3)).id);
        // getVideoSections() maps a video id to the string resource of the section that begins at
        // that video. Here the featured playlist section starts at harb0000003.
        assertEquals(R.string.featured_playlist, (int) videos.getVideoSections().get("harb0000003"));
    }

    @Test
    public void aSignedInCommentIsPostedAndAOneLetterCommentIsRefused() throws Exception {
        WatchActivity activity = watch("harb0000001");
        ListView comments = activity.findViewById(R.id.comments);
        // Four rows means the existing comments have loaded. Row 1 is the first Comment, and that
        // is also where a newly posted comment appears.
        waitFor(() -> comments.getAdapter().getCount() == 4);
        assertEquals("Thanks, it was an early start.", ((Comment) comments.getAdapter().getItem(1)).text);
        View field = comments.findViewById(R.id.add_comment);
        field.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = views(dialog.getWindow().getDecorView(), EditText.class).get(0);
        // A one-letter comment is refused with a toast, and the later steps reuse the same dialog
        // and input view.
        input.setText("a");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.comment_too_short)));
        field.performClick();
        // The same dialog instance is shown again rather than a new one, which is why the held
        // dialog and input are still valid.
        waitFor(dialog::isShowing);
        input.setText("Lovely boats");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Lovely boats".equals(((Comment) comments.getAdapter().getItem(1)).text));
    }

    @Test
    public void aCommentAndALikeWaitingForSignInGoToTheVideoTheyWereMadeOn() throws Exception {
        // The activity starts at position 0 of a playlist, so the gesture below can move it on to
        // the next entry.
        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, WatchActivity.playlistIntent(
                RuntimeEnvironment.getApplication(), Uri.parse(server.baseUri() + "playlists/PLharbour01"), 0,
                false, Tracker.Referrer.PLAYLIST)).setup().get();
        ListView comments = activity.findViewById(R.id.comments);
        waitFor(() -> comments.getAdapter().getCount() == 4);
        comments.findViewById(R.id.add_comment).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText("Lovely boats");
        // Signed out, the post and the like wait for the account chooser while the next video plays.
        ((YouTubeApplication) activity.getApplication()).getUserAuthorizer().clearAuth();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After sign-out, the positive button does not post. Instead a new dialog, the account
        // chooser, replaces the comment dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The like is clicked while still signed out, so it also waits for the chooser.
        activity.findViewById(R.id.watch_video_info).findViewWithTag("like_button").performClick();
        View overlay = child(activity, FroyoControllerOverlay.class);
        // Each row is an action and an x coordinate, dispatched at y=10 to the controller overlay.
        // The waitFor below shows that this sequence moves playback on to the playlist's next
        // video.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_DOWN, 250},
                {MotionEvent.ACTION_UP, 50}}) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 10, 0));
        }
        waitFor(() -> text(activity.findViewById(R.id.watch_video_info), R.id.title).equals("Fog Over the Pier"));
        // The account is chosen only after the page has switched videos. The assertions then check
        // that both pending actions went to the first video.
        chooser.getListView().performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.comment_done))
                && ShadowToast.showedToast(activity.getString(R.string.rating_like)));
        assertTrue(read("videos/harb0000001/comments").contains("Lovely boats"));
        assertFalse(read("videos/harb0000002/comments").contains("Lovely boats"));
        // harb0000001's likes go from 120, as shown in the first test, to 121. harb0000002 is
        // expected to report 64.
        assertTrue(read("videos/harb0000001").contains("numLikes=\"121\""));
        assertTrue(read("videos/harb0000002").contains("numLikes=\"64\""));
        // The comments list now belongs to the new video, so the posted comment must not appear in
        // its first comment row.
        assertFalse(comments.getAdapter().getItem(1) instanceof Comment
                && "Lovely boats".equals(((Comment) comments.getAdapter().getItem(1)).text));
    }

    private String read(String path) throws Exception {
        // Fetches a server path directly and decodes the whole body as UTF-8, bypassing the app's
        // client and cache.
        return new String(new URL(server.baseUri() + path).openStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void ratesFavoritesAddsToListsSharesCopiesAndFlags() throws Exception {
        WatchActivity activity = watch("harb0000001");
        View info = activity.findViewById(R.id.watch_video_info);
        waitFor(() -> text(info, R.id.title).length() > 0);
        info.findViewWithTag("like_button").performClick();
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.rating_like)));
        // The like raises the count shown on the page from 120 to 121 without reloading the video.
        assertEquals("5400 views, 121 likes, 3 dislikes", text(info, R.id.views_likes_dislikes));
        // Row 1 adds to favourites: the first time succeeds and the second reports a duplicate.
        // Row 0 adds to watch later, and row 2 opens the create-playlist dialog, so no toast is
        // awaited for it.
        addTo(activity, 1, activity.getString(R.string.add_favorite_done));
        addTo(activity, 1, activity.getString(R.string.add_favorite_duplicate));
        addTo(activity, 0, activity.getString(R.string.watch_later_done));
        addTo(activity, 2, null);
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.name)).setText("Boats");
        ((AlertDialog) create).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String added = activity.getString(R.string.add_to_playlist_done, "Boats");
        waitFor(() -> ShadowToast.showedToast(added));
        // Clearing the toasts is needed because the next step waits for the same text. Without the
        // reset it would pass at once on the toast already shown.
        ShadowToast.reset();
        // Row 3 is the newly created "Boats" playlist, and adding to it shows the same done
        // message.
        addTo(activity, 3, added);
        // Among the header's image buttons, the last three are add-to (size-3), share (size-2) and
        // the toolbar menu (size-1).
        List<ImageButton> buttons = views(activity.findViewById(R.id.header), ImageButton.class);
        buttons.get(buttons.size() - 2).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        buttons.get(buttons.size() - 1).performClick();
        toolbarItem(activity, R.string.copy_url_button_text).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getText().toString().endsWith("watch?v=harb0000001"));
        buttons.get(buttons.size() - 1).performClick();
        toolbarItem(activity, R.string.flag).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("harb0000001", report.getData().getQueryParameter("v"));
        // No installed activity resolves the report intent under Robolectric, so the test fetches
        // its URL itself and checks that the server's page names the video.
        assertNull(report.resolveActivity(activity.getPackageManager()));
        assertTrue(new String(new URL(report.getDataString()).openStream().readAllBytes(), "UTF-8")
                .contains("Harbour at Dawn"));
    }

    @Test
    public void aMusicVideoShowsItsArtistAndATappedTrackPlays() throws Exception {
        // This adds a playlist owned by a user whose first video is a music video, so the watch
        // page opens in the artist layout.
        server.add("playlist | id=PLsongs | owner=alice | title=Songs | description=x | published=-1d"
                + " | videos=alic0000001 harb0000001");
        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, WatchActivity.playlistIntent(
                RuntimeEnvironment.getApplication(), Uri.parse(server.baseUri() + "playlists/PLsongs"), 0,
                false, Tracker.Referrer.PLAYLIST)).setup().get();
        waitFor(() -> activity.findViewById(R.id.bio) != null
                && text(activity.getWindow().getDecorView(), R.id.bio).equals("Songs and short films from my kitchen."));
        View workspace = activity.findViewById(R.id.workspace);
        ListView related = workspace.findViewWithTag(activity.getString(R.string.related_artists));
        ListView tracks = workspace.findViewWithTag(activity.getString(R.string.artist_tracks));
        assertEquals("Harbour Films", related.getAdapter().getItem(0).toString());
        assertEquals("My First Ukulele Song", ((MusicVideo) tracks.getAdapter().getItem(0)).title);
        // With the six tabs, the Info tab at index 3 starts out selected.
        assertEquals(Arrays.asList("Artist", "Related artists", "Tracks", "Info", "Related", "Comments"),
                tapTabs(activity, 3));
        tracks.performItemClick(null, 0, 0);
        // A tapped track starts a new WatchActivity carrying the track's id in the video_id extra,
        // rather than playing in place.
        assertEquals("alic0000001", shadowOf(activity).getNextStartedActivity().getStringExtra("video_id"));
        View overlay = child(activity, FroyoControllerOverlay.class);
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 1}, {MotionEvent.ACTION_DOWN, 250},
                {MotionEvent.ACTION_UP, 50}}) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 10, 0));
        }
        // The next entry, harb0000001, is not a music video, so the tab row shrinks to three. The
        // Comments tab, tapped last above, stays selected at index 2.
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.tabrow)).getChildCount() == 3);
        assertEquals(Arrays.asList("Info", "Related", "Comments"), tapTabs(activity, 2));
    }

    @Test
    public void anArtistWithoutMusicVideosSaysSoAndCloses() throws Exception {
        WatchActivity activity = Robolectric.buildActivity(WatchActivity.class, WatchActivity.artistIntent(
                RuntimeEnvironment.getApplication(), "deskdrama", Tracker.Referrer.WATCH_RELATED_MUSIC_VIDEO))
                .setup().get();
        // The artist has no music videos, so the activity shows a toast and finishes itself.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.no_videos_found)) && activity.isFinishing());
    }

    @Test
    public void plusOnesCountPerAccountAndBadgeTheSearchResults() throws Exception {
        WatchActivity activity = watch("harb0000001");
        View info = activity.findViewById(R.id.watch_video_info);
        PlusOneButton button = info.findViewById(R.id.plus1_button);
        // The +1 panel appears only once the count has loaded, and that count starts at zero.
        waitFor(() -> info.findViewById(R.id.plus1_button_panel).getVisibility() == View.VISIBLE
                && "No +1s yet".equals(plusOnes(button)));
        button.performClick();
        waitFor(() -> "1 +1".equals(plusOnes(button)));
        // harbour's account joins the device, then alice signs out: the button asks for a sign-in.
        HostSetup.signIn("harbour@example.com", "harbour-token");
        ((YouTubeApplication) activity.getApplication()).getUserAuthorizer().clearAuth();
        // Setting the URI again makes the button reload its state under the new sign-in status.
        button.setUri(Uri.parse("http://www.youtube.com/watch?v=harb0000001"));
        waitFor(() -> "Sign in to +1 this video".equals(plusOnes(button)));
        button.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        waitFor(() -> "1 +1".equals(plusOnes(button)));
        // A new page opened under the second account sees the first account's +1, and its own
        // click raises the total to two.
        PlusOneButton harbours = watch("harb0000001").findViewById(R.id.plus1_button);
        waitFor(() -> "1 +1".equals(plusOnes(harbours)));
        harbours.performClick();
        waitFor(() -> "2 +1s".equals(plusOnes(harbours)));
        ListView results = Robolectric.buildActivity(ResultsActivity.class,
                ResultsActivity.createIntent(activity, "harbour")).setup().get().findViewById(R.id.videos);
        // The search results mark the video as +1'd by the current account.
        waitFor(() -> "You +1'd this".equals(badge(results, "harb0000001")));
    }

    private static String plusOnes(PlusOneButton button) {
        // The button's child at index 1 holds the count text.
        return ((TextView) button.getChildAt(1)).getText().toString();
    }

    /** The +1 badge text of the video's row, or null while the badge is hidden. */
    private static String badge(ListView list, String videoId) {
        // Null items are skipped. The first row whose video id matches decides the result, and a
        // missing video gives null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Video video = (Video) list.getAdapter().getItem(i);
            if (video != null && video.id.equals(videoId)) {
                // Passing null as convertView builds a fresh row from the adapter, so the badge
                // reflects the current data.
                View badge = list.getAdapter().getView(i, null, list).findViewById(R.id.plus_one_status);
                return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : null;
            }
        }
        return null;
    }

    /** Taps each tab after checking that the current screen's is marked; each must show its screen. */
    private static List<String> tapTabs(WatchActivity activity, int current) {
        ViewGroup tabs = activity.findViewById(R.id.tabrow);
        Workspace workspace = activity.findViewById(R.id.workspace);
        // This checks the starting selection once, before any tab is tapped.
        assertTrue(tabs.getChildAt(current).isSelected() && workspace.getCurrentScreen() == current);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
            View shown = workspace.getChildAt(workspace.getCurrentScreen());
            assertTrue(tabs.getChildAt(i).isSelected() && shown.getVisibility() == View.VISIBLE);
            // Each workspace screen is tagged with its tab's title, so this checks that the tapped
            // tab brought up the matching screen.
            assertEquals(titles.get(i), shown.getTag());
        }
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the add-to dialog from the header's add button and picks a row. */
    private static void addTo(WatchActivity activity, int row, String toast) throws Exception {
        List<ImageButton> buttons = views(activity.findViewById(R.id.header), ImageButton.class);
        // The add-to button is the third image button from the end of the header.
        buttons.get(buttons.size() - 3).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // The list must hold more than row+1 entries before the click. For example, row 3 waits
        // for at least 5, so rows that load late are already present.
        waitFor(() -> list.getAdapter().getCount() > row + 1);
        list.performItemClick(null, row, 0);
        if (toast != null) {
            waitFor(() -> ShadowToast.showedToast(toast));
        } else {
            // A null toast means the row opens the create-playlist dialog, which is recognised by
            // its name field.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.name) != null);
        }
    }

    /**
     * The search is depth-first in child order. A view that matches is added and not searched
     * further, so a matching ViewGroup hides any matches inside it.
     */
    private static <T> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View toolbarItem(WatchActivity activity, int textId) {
        // Toolbar entries are matched by the text of their R.id.text view, and the first child
        // with equal text is returned.
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (activity.getString(textId).equals(text(items.getChildAt(i), R.id.text))) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no toolbar item " + activity.getString(textId));
    }
}
