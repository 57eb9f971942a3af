/*
 * Exercises the list screens end to end against a fresh local server per test, with the same user
 * signed in by setUp before any activity starts. Each test builds an activity, waits on its lists
 * with HostSetup.await and drives taps and dialogs. It then checks list titles, toasts and started
 * intents. Some data is prepared or read back directly through the app's GData client, and get
 * wraps those callback-style calls so they block. The small helpers turn list adapters into title
 * lists and reach the row toolbar, the status row and the latest dialog.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import static com.norderex.flashback2dot4.app.HostSetup.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.HostSetup;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.froyo.phone.search.SearchSuggestionsProvider;
import com.norderex.flashback2dot4.app.ui.PrivacySpinner;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.BlockingCallbackFuture;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Playlist;
import com.norderex.flashback2dot4.core.model.Subscription;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.utils.SafeSearch;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * The list screens, run against the local GData server with alice signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    /**
     * Credentials for the same account setUp signs in, passed to requests the tests send
     * themselves so those requests act as the user the screens show.
     */
    private static final UserAuth ALICE = new UserAuth("alice@example.com", "alice",
            UserAuth.AuthMethod.CLIENTLOGIN, "alice-token");

    private final GDataServer server = HostSetup.startServer();
    private final YouTubeApplication app =
            (YouTubeApplication) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostSetup.signIn("alice@example.com", "alice-token");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Turns a client method that takes a request and a callback into a blocking call: the future
     * is passed as the callback and get waits for it, returning the result as Object for the
     * caller to cast.
     */
    private static Object get(BiConsumer<GDataRequest, AsyncCallback> call, GDataRequest request)
            throws Exception {
        BlockingCallbackFuture future = new BlockingCallbackFuture();
        call.accept(request, future);
        return future.get();
    }

    /**
     * setup drives the activity through create, start and resume, so its views exist and its loads
     * have begun when it is returned.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ListAdapter adapter(Activity activity, int listId) {
        // Lists with header rows wrap their adapter in a HeaderViewListAdapter; unwrapping it
        // makes positions and items count only the screen's own rows.
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The title of each row; a fixed row (a null item) is "-". */
    private static List<String> titles(Activity activity, int listId) {
        ListAdapter adapter = adapter(activity, listId);
        List<String> titles = new ArrayList<String>();
        // adapter is null while a list has none set, which yields an empty list that the awaits
        // treat as not loaded yet. Items of other types fall back to String.valueOf. For example,
        // my channel's two fixed playlist rows come out as "-", "-".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            titles.add(item instanceof Video ? ((Video) item).title
                    : item instanceof Playlist ? ((Playlist) item).title
                    : item instanceof Subscription ? ((Subscription) item).title
                    : String.valueOf(item == null ? "-" : item));
        }
        return titles;
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Opens a row's toolbar from its anchor and taps one of the toolbar's items. */
    private static void toolbarAction(Activity activity, int listId, int position, int item) {
        ListView list = (ListView) activity.findViewById(listId);
        View row = list.getAdapter().getView(position, null, list);
        // The row is inflated fresh with no convert view, and its anchor is found as the child
        // tagged with the row's own item. Clicking it opens a dialog holding the toolbar, and item
        // indexes that toolbar's children, with 0 being the first button.
        row.findViewWithTag(list.getAdapter().getItem(position)).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.toolbar_layout))
                .getChildAt(item).performClick();
    }

    /** A list's status row: its spinner, then its message. */
    private static ViewGroup status(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // Uses the list's full adapter, headers and footers included, so the last position is the
        // status row; its first child is the spinner the my channel test checks.
        return (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Selects the last row; the status row after it can't be selected. */
    private static void scrollToEnd(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // getCount includes the trailing status row, so count minus 2 is the last real row; idling
        // the main looper lets the list handle the selection and run any page request it starts.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Idling runs the button's click handler and any work it posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity) {
        // Pops the next started intent, so each call returns a later one; it is null if nothing
        // was started since the last call.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesOpenTheirFeedWhichTheTimeFilterReloads() throws Exception {
        // The same activity class serves both the category list and a category's feed: the intent
        // started by the tap on position 1 is fed back into a new CategoriesActivity.
        CategoriesActivity list = start(CategoriesActivity.class,
                CategoriesActivity.createIntent(app));
        await(() -> titles(list, R.id.categories).size() == 3);
        assertEquals(asList("Comedy", "Music", "Travel & Events"), titles(list, R.id.categories));
        ((ListView) list.findViewById(R.id.categories)).performItemClick(null, 1, 1);

        CategoriesActivity feed = start(CategoriesActivity.class, started(list));
        assertEquals("Music", text(feed, R.id.header_title));
        await(() -> titles(feed, R.id.videos).size() == 2);
        assertEquals(asList("Street Band Live", "My First Ukulele Song"),
                titles(feed, R.id.videos));
        feed.findViewById(R.id.time_filter).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        await(() -> titles(feed, R.id.videos).size() == 3);
        assertEquals("Accordion Lessons: Part 1", titles(feed, R.id.videos).get(1));
    }

    @Test
    public void channelShowsItsSectionsAndSubscribes() throws Exception {
        ChannelActivity channel = start(ChannelActivity.class,
                ChannelActivity.createIntent(app, "harbourfilms"));
        Button subscribe = (Button) channel.findViewById(R.id.subscribe);
        // The four sections and the subscribe button's label each fill in separately, so one await
        // waits for all of them before any assertion.
        await(() -> titles(channel, R.id.playlists_list).size() == 1
                && "Unsubscribe".equals(subscribe.getText().toString())
                && titles(channel, R.id.uploads_list).size() == 5
                && !titles(channel, R.id.activity_list).isEmpty());
        assertEquals("Harbour Films (harbourfilms)", text(channel, R.id.channel_name));
        assertEquals(asList("Best of the Harbour"), titles(channel, R.id.playlists_list));
        assertTrue(titles(channel, R.id.favorites_list).isEmpty());

        // Each click toggles the subscription: the first removes it and shows the unsubscribed
        // toast, the second restores it.
        subscribe.performClick();
        await(() -> "Subscribe".equals(subscribe.getText().toString()));
        assertEquals(app.getString(R.string.unsubscribed), ShadowToast.getTextOfLatestToast());
        subscribe.performClick();
        // The refresh that the unsubscribe sent may answer first and show the button's new text.
        await(() -> "Unsubscribe".equals(subscribe.getText().toString())
                && ShadowToast.showedToast("Subscribed to Harbour Films"));
        assertEquals("Subscribed to Harbour Films", ShadowToast.getTextOfLatestToast());
        // A screen that missed the subscription subscribes again.
        channel.setSubscription(null);
        subscribe.performClick();
        String already = app.getString(R.string.already_subscribed);
        await(() -> already.equals(ShadowToast.getTextOfLatestToast()));

        ChannelActivity hidden = start(ChannelActivity.class,
                ChannelActivity.createIntent(app, "quietlane"));
        // A channel the server reports as not public makes the screen finish itself after a toast,
        // which the await on isFinishing catches.
        await(hidden::isFinishing);
        assertEquals(app.getString(R.string.channel_not_public),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playlistPlaysFromTheTappedVideoAndOwnPlaylistRemovesOne() throws Exception {
        // The last createIntent argument is false for another user's playlist and true for one
        // owned by the signed-in user; only the owned screen is used to remove a video here.
        PlaylistActivity theirs = start(PlaylistActivity.class, PlaylistActivity.createIntent(app,
                Uri.parse(server.baseUri() + "playlists/PLharbour01"), false));
        await(() -> titles(theirs, R.id.playlist).size() == 3);
        assertEquals(asList("Harbour at Dawn", "Fog Over the Pier", "Street Band Live"),
                titles(theirs, R.id.playlist));
        ((ListView) theirs.findViewById(R.id.playlist)).performItemClick(null, 1, 1);
        // The watch intent carries the tapped row's index, 1 here, so playback starts from that
        // video; -1 would mean the extra is missing.
        assertEquals(1, started(theirs).getIntExtra("playlist_start_position", -1));

        // The owned playlist is built through the client so its contents are known exactly: two
        // videos added in this order.
        Playlist trip = (Playlist) get(app.getGDataClient()::createPlaylist,
                GDataRequests.createPlaylistRequest("Trip", false, ALICE));
        for (String id : new String[] {"harb0000001", "harb0000002"}) {
            get(app.getGDataClient()::addToPlaylist,
                    GDataRequests.getAddToPlaylistRequest(id, trip.contentUri, ALICE));
        }
        PlaylistActivity mine = start(PlaylistActivity.class,
                PlaylistActivity.createIntent(app, trip.contentUri, true));
        await(() -> titles(mine, R.id.playlist).size() == 2);
        // Toolbar item 0 on row 0 removes the first video, leaving the second as the only row.
        toolbarAction(mine, R.id.playlist, 0, 0);
        await(() -> titles(mine, R.id.playlist).size() == 1);
        assertEquals("Fog Over the Pier", titles(mine, R.id.playlist).get(0));
    }

    @Test
    public void listsScrolledToTheirEndLoadTheNextPageIfTheFeedHasOne() throws Exception {
        // A 30-video playlist arrives as a first page of 25 rows; scrolling to the end fetches the
        // remaining 5, so the thirtieth title sits at position 29.
        PlaylistActivity thirty = start(PlaylistActivity.class, PlaylistActivity.createIntent(app,
                Uri.parse(server.baseUri() + "playlists/PLdesk30"), false));
        await(() -> titles(thirty, R.id.playlist).size() == 25);
        scrollToEnd(thirty, R.id.playlist);
        await(() -> titles(thirty, R.id.playlist).size() == 30);
        assertEquals("Desk Sketch 30", titles(thirty, R.id.playlist).get(29));

        // A 4000 ms media info gives the watch screen's player a source Robolectric can prepare;
        // tab child 2 then shows the comments, which page from 25 to 30 the same way as the
        // playlist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        WatchActivity watch = start(WatchActivity.class,
                WatchActivity.videoIntent(app, "desk0000001", Tracker.Referrer.HOME_DEFAULT));
        ((ViewGroup) watch.findViewById(R.id.tabrow)).getChildAt(2).performClick();
        await(() -> titles(watch, R.id.comments).size() == 25);
        scrollToEnd(watch, R.id.comments);
        await(() -> titles(watch, R.id.comments).size() == 30);

        // server.add takes a one-line pipe-separated record; adding the same id again grows the
        // loaded 10-video playlist to 30 on the server while the screen still shows 10.
        String ten = "playlist | id=PLten | owner=deskdrama | title=Ten | description=Ten."
                + " | published=-1d | videos=";
        server.add(ten + String.join(" ", Collections.nCopies(10, "desk0000001")));
        PlaylistActivity tenList = start(PlaylistActivity.class, PlaylistActivity.createIntent(app,
                Uri.parse(server.baseUri() + "playlists/PLten"), false));
        await(() -> titles(tenList, R.id.playlist).size() == 10);
        // Grown meanwhile, so any further fetch would add rows.
        server.add(ten + String.join(" ", Collections.nCopies(30, "desk0000001")));
        scrollToEnd(tenList, R.id.playlist);
        // Nothing here can be awaited, so a sleep and a looper idle give any stray fetch time to
        // land; the count staying at 10 shows that a feed whose first page held everything fetches
        // no further page.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, titles(tenList, R.id.playlist).size());
    }

    @Test
    public void myChannelEditsDeletesCreatesOpensAndLogsOut() throws Exception {
        // createTabIntent picks the tab shown first, here uploads, which the visibility check
        // confirms.
        MyChannelActivity mine = start(MyChannelActivity.class,
                MyChannelActivity.createTabIntent(app, R.id.uploads));
        await(() -> titles(mine, R.id.uploads_list).size() == 3
                && titles(mine, R.id.subscriptions_list).size() == 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.uploads_list).getVisibility());
        // On the uploads list, toolbar item 0 opens the edit screen, while item 1 asks to delete
        // and, once confirmed, drops the rows from 3 to 2.
        toolbarAction(mine, R.id.uploads_list, 0, 0);
        assertEquals(EditVideoActivity.class.getName(),
                started(mine).getComponent().getClassName());
        toolbarAction(mine, R.id.uploads_list, 1, 1);
        confirm();
        await(() -> titles(mine, R.id.uploads_list).size() == 2);

        // The new playlist lands after the two fixed rows shown as "-"; its toolbar item 0 deletes
        // it after confirmation, and fixed row 1 then opens favorites.
        mine.findViewById(R.id.create_playlist).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("Trip");
        confirm();
        await(() -> titles(mine, R.id.playlists_list).equals(asList("-", "-", "Trip")));
        toolbarAction(mine, R.id.playlists_list, 2, 0);
        confirm();
        await(() -> titles(mine, R.id.playlists_list).equals(asList("-", "-")));
        ((ListView) mine.findViewById(R.id.playlists_list)).performItemClick(null, 1, 1);
        assertEquals(MyFavoritesActivity.class.getName(),
                started(mine).getComponent().getClassName());

        ((ListView) mine.findViewById(R.id.subscriptions_list)).performItemClick(null, 0, 0);
        Intent channel = started(mine);
        assertEquals("harbourfilms", channel.getStringExtra("channel"));
        assertEquals(R.id.uploads, channel.getIntExtra("section", 0));

        mine.findViewById(R.id.logout).performClick();
        // Logout clears the stored auth and starts the home screen.
        assertFalse(app.getUserAuthorizer().hasAuth());
        assertEquals(HomeActivity.class.getName(), started(mine).getComponent().getClassName());

        // Without a username, the lists are empty; the playlists show no error either.
        HostSetup.signIn("lena@example.com", "lena-token");
        MyChannelActivity lena = start(MyChannelActivity.class,
                MyChannelActivity.createTabIntent(app, R.id.playlists));
        ViewGroup uploads = status(lena, R.id.uploads_list);
        ViewGroup playlists = status(lena, R.id.playlists_list);
        await(() -> uploads.getVisibility() == View.VISIBLE
                && uploads.getChildAt(0).getVisibility() == View.GONE
                && playlists.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(View.GONE, playlists.getVisibility());

        // The owner's own uploads include the ones that can't be played.
        lena.findViewById(R.id.logout).performClick();
        HostSetup.signIn("harbour@example.com", "harbour-token");
        MyChannelActivity harbour = start(MyChannelActivity.class,
                MyChannelActivity.createTabIntent(app, R.id.uploads));
        // The owner's uploads list has 6 rows, one more than the 5 other users see on the same
        // channel's uploads list above.
        await(() -> titles(harbour, R.id.uploads_list).size() == 6);
        assertTrue(titles(harbour, R.id.uploads_list).contains("Night Market Tour"));
    }

    @Test
    public void failedDeleteReportsTheErrorAndKeepsTheRow() throws Exception {
        MyChannelActivity mine = start(MyChannelActivity.class,
                MyChannelActivity.createTabIntent(app, R.id.uploads));
        await(() -> titles(mine, R.id.uploads_list).size() == 3);
        // Deleted meanwhile from elsewhere, so this delete fails.
        get(app.getGDataClient()::execute, GDataRequests.deleteVideoRequest(
                Uri.parse(server.baseUri() + "users/alice/uploads/alic0000002"), ALICE));
        toolbarAction(mine, R.id.uploads_list, 1, 1);
        confirm();
        // Any toast counts as the error report; the row count staying at 3 shows the failed delete
        // removed nothing from the list.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(3, titles(mine, R.id.uploads_list).size());
    }

    @Test
    public void favoritesAndWatchLaterPlayAndRemove() throws Exception {
        MyFavoritesActivity favorites = start(MyFavoritesActivity.class,
                MyFavoritesActivity.createIntent(app));
        // The single favorite starts the watch screen with its id, and toolbar item 0 removes it;
        // watch later is checked the same way with its own single entry.
        await(() -> titles(favorites, R.id.playlist).equals(asList("Street Band Live")));
        ((ListView) favorites.findViewById(R.id.playlist)).performItemClick(null, 0, 0);
        assertEquals("harb0000003", started(favorites).getStringExtra("video_id"));
        toolbarAction(favorites, R.id.playlist, 0, 0);
        await(() -> titles(favorites, R.id.playlist).isEmpty());

        WatchLaterActivity later = start(WatchLaterActivity.class,
                WatchLaterActivity.createIntent(app));
        await(() -> titles(later, R.id.playlist).equals(asList("The Lost Umbrella")));
        toolbarAction(later, R.id.playlist, 0, 0);
        await(() -> titles(later, R.id.playlist).isEmpty());
    }

    @Test
    public void settingsKeepTheSafeSearchModeAndRunTheConfirmedAction() throws Exception {
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent(app, SettingsActivity.class));
        settings.findViewById(R.id.safe_search).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Item 2 of the safe search dialog is stored as STRICT, read back through a new SafeSearch
        // over the same preferences.
        assertEquals(SafeSearch.SafeSearchMode.STRICT,
                new SafeSearch(app.getPreferences()).getMode());

        Uri history =
                Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/suggestions");
        // A row with the provider's columns is inserted so the confirmed action has history to
        // clear; the cursor count afterwards must be 0.
        ContentValues query = new ContentValues();
        query.put("display1", "harbour");
        query.put("query", "harbour");
        query.put("date", 1L);
        app.getContentResolver().insert(history, query);
        settings.findViewById(R.id.confirm_action).performClick();
        confirm();
        try (Cursor left = app.getContentResolver().query(history, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void editVideoShowsChangesAndSavesTheVideo() throws Exception {
        Video video = (Video) get(app.getGDataClient()::requestVideo,
                GDataRequests.videoRequest("alic0000001"));
        EditVideoActivity edit = start(EditVideoActivity.class,
                EditVideoActivity.createIntent(app, video));
        // The video is fetched without auth to seed the screen; save becomes enabled only once the
        // screen has loaded, so the await gates every field check.
        await(() -> edit.findViewById(R.id.save).isEnabled());
        assertEquals("My First Ukulele Song", text(edit, R.id.title));
        assertEquals("Three chords and a lot of practice.", text(edit, R.id.description));
        assertEquals("ukulele, song", text(edit, R.id.tags));
        PrivacySpinner privacy = (PrivacySpinner) edit.findViewById(R.id.privacy);
        assertEquals(Video.Privacy.PUBLIC, privacy.getPrivacy());
        ((EditText) edit.findViewById(R.id.title)).setText("Ukulele, Take Two");
        ((EditText) edit.findViewById(R.id.tags)).setText("ukulele");
        privacy.setPrivacy(Video.Privacy.PRIVATE);
        edit.findViewById(R.id.save).performClick();
        await(edit::isFinishing);

        // Read back with the owner's auth since the video is now private; the uploads feed,
        // requested without auth, then leaves it out.
        Video saved = (Video) get(app.getGDataClient()::requestVideo,
                GDataRequest.withUserAuth(ALICE, GDataRequests.videoRequest("alic0000001")));
        assertEquals("Ukulele, Take Two", saved.title);
        assertEquals("ukulele", saved.tags);
        assertEquals(Video.Privacy.PRIVATE, saved.privacy);
        Page uploads = (Page) get(app.getGDataClient().getVideoFeedRequester()::execute,
                GDataRequests.userFeed("alice", "uploads", null));
        assertFalse(uploads.entries.stream().anyMatch(v -> ((Video) v).id.equals("alic0000001")));
    }
}
