/*
 * Exercises GDataClient end to end against a local GDataServer that is started fresh for each
 * test. GDataRequests is pointed at that server's base URI, so every request built below reaches
 * it. Each test turns the client's callback-style methods into blocking calls through await and
 * then checks the decoded model objects. The reads cover feeds, single videos, profiles, streams,
 * branding and events. The writes cover comments, ratings, favorites, playlists and watch-later
 * edits, each of which must show in a later read. Other tests check that an error body surfaces as
 * a GDataResponseException and that a repeated related-feed request is answered from the cache.
 * The server's fixture data decides every expected id, title and count.
 */
package com.norderex.flashback2dot4.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.BlockingCallbackFuture;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.GDataResponseException;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.cache.ResponseCache;
import com.norderex.flashback2dot4.core.model.Branding;
import com.norderex.flashback2dot4.core.model.Comment;
import com.norderex.flashback2dot4.core.model.Event;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Playlist;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.UserProfile;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.SafeSearch.SafeSearchMode;

import gdata.GDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

/**
 * Runs under Robolectric so the client can use AccountManager, preferences and Uri from a
 * simulated application.
 */
@RunWith(RobolectricTestRunner.class)
public class GDataClientTest {

    /**
     * The credentials passed to every write request in writesShowInLaterReads; unlike the user in
     * the error test, this one has a username.
     */
    private static final UserAuth ALICE = new UserAuth("alice@example.com", "alice",
            UserAuth.AuthMethod.CLIENTLOGIN, "alice-token");

    private GDataServer server;
    private GDataClient client;

    @Before
    public void setUp() {
        // Started here and stopped in tearDown, so each test begins from the server's initial
        // fixture state.
        server = GDataServer.start();
        // Must run before any GDataRequests factory call, since the requests below are built
        // against this base.
        GDataRequests.setBaseUri(Uri.parse(server.baseUri()));
        Context context = RuntimeEnvironment.getApplication();
        // Two worker threads run the requests. The eight-entry ResponseCache is what
        // cacheAnswersRepeatedRelatedRequest relies on.
        client = new GDataClient(Executors.newFixedThreadPool(2), "key",
                new UserAuthorizer(AccountManager.get(context),
                        PreferenceManager.getDefaultSharedPreferences(context)),
                new ResponseCache(8));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hands the request and a BlockingCallbackFuture to any client method shaped (request,
     * callback), then blocks in get until the callback fires. A failure reaches the caller as an
     * ExecutionException whose cause is the error the client reported, which is how the error test
     * unwraps it. Being static with this signature, it accepts method references such as
     * client::requestVideo.
     */
    static Object await(BiConsumer<GDataRequest, AsyncCallback> call, GDataRequest request)
            throws ExecutionException {
        BlockingCallbackFuture future = new BlockingCallbackFuture();
        call.accept(request, future);
        return future.get();
    }

    /**
     * Assumes the page holds at least one entry and that the entry is a Video; otherwise it throws
     * instead of returning null.
     */
    private static String firstId(Object page) {
        return ((Video) ((Page) page).entries.get(0)).id;
    }

    /**
     * Builds an absolute URI for paths that have no GDataRequests factory, for example the base
     * followed by "users/alice/events".
     */
    private Uri api(String path) {
        return Uri.parse(server.baseUri() + path);
    }

    @Test
    public void readsFeedsVideosProfilesPlaylistsAndComments() throws Exception {
        // The standard-feed, search and playlist requests all go through the video feed requester,
        // so all of them are decoded into a Page of Video entries.
        assertEquals("alic0000002", firstId(await(client.getVideoFeedRequester()::execute,
                GDataRequests.standardFeed(GDataRequests.StandardFeed.MOST_VIEWED,
                        GDataRequests.TimeFilter.ALL_TIME))));
        assertEquals("harb0000005",
                firstId(await(client.getVideoFeedRequester()::execute,
                        GDataRequests.search("umbrella", SafeSearchMode.MODERATE))));

        Video video = (Video) await(client::requestVideo, GDataRequests.videoRequest("harb0000001"));
        assertEquals("Harbour at Dawn", video.title);
        // The related feed is fetched from the relatedUri carried by the video entry itself, so
        // this also checks that the link was parsed.
        assertFalse(((Page) await(client.getRelatedRequester()::execute,
                GDataRequests.feed(video.relatedUri))).entries.isEmpty());

        UserProfile profile = (UserProfile) await(client::requestUserProfile,
                GDataRequests.userProfile("alice"));
        assertEquals("Alice Archer", profile.displayUsername);
        assertTrue(profile.hasLegalAge());

        assertEquals("harb0000001", firstId(await(client.getVideoFeedRequester()::execute,
                GDataRequests.playlist("PLharbour01"))));
        Page comments = (Page) await(client.getCommentRequester()::execute,
                GDataRequests.commentsRequest(video.commentsUri));
        assertEquals(2, comments.entries.size());
        assertEquals("harbourfilms", ((Comment) comments.entries.get(0)).author);

        // The fixture's streams resolve to HD as the high stream and HIGH as the low one.
        StreamChoice streams = (StreamChoice) await(client::requestStreams,
                GDataRequests.forStreams("harb0000001"));
        assertEquals(Stream.Quality.HD, streams.highStream.quality);
        assertEquals(Stream.Quality.HIGH, streams.lowStream.quality);
        Branding branding = (Branding) await(client::requestBranding,
                GDataRequests.forBranding("harbourfilms"));
        assertEquals("PLharbour01", branding.featuredPlaylistId);
        assertNotNull(branding.bannerUri);
        // Raw List cast; only the first suggestion is checked.
        assertEquals("alice1", ((List) await(client::requestUsernameSuggestions,
                GDataRequests.usernameSuggestionsRequest("alice"))).get(0));
        // The event feed has no factory, so its URI is built with api.
        Event event = (Event) ((Page) await(client.getEventFeedRequester()::execute,
                GDataRequests.feed(api("users/alice/events")))).entries.get(0);
        assertTrue(event.targetIsVideo());
    }

    @Test
    public void writesShowInLaterReads() throws Exception {
        // The same comments URI serves both the write and the read back, so the new comment is
        // expected first in the feed.
        Uri comments = api("videos/harb0000002/comments");
        await(client::addComment, GDataRequests.addCommentRequest(comments, ALICE, "Lovely fog"));
        assertEquals("Lovely fog", ((Comment) ((Page) await(client.getCommentRequester()::execute,
                GDataRequests.commentsRequest(comments))).entries.get(0)).text);

        await(client::rate, GDataRequests.getRateRequest("harb0000002", ALICE, true));
        // 65 is the like count the server reports for this video once ALICE's like is recorded.
        assertEquals(65, ((Video) await(client::requestVideo,
                GDataRequests.videoRequest("harb0000002"))).likesCount);

        Video favorite = (Video) await(client::addFavorite,
                GDataRequests.getAddFavoriteRequest("harb0000001", ALICE));
        assertEquals("harb0000001", favorite.id);
        assertEquals("harb0000001", firstId(await(client.getVideoFeedRequester()::execute,
                GDataRequests.feed(api("users/alice/favorites")))));

        // The new playlist's contentUri is used both for the add and for the read, so the added
        // video must appear in that playlist.
        Playlist playlist = (Playlist) await(client::createPlaylist,
                GDataRequests.createPlaylistRequest("Trips", false, ALICE));
        await(client::addToPlaylist,
                GDataRequests.getAddToPlaylistRequest("harb0000006", playlist.contentUri, ALICE));
        assertEquals("harb0000006", firstId(await(client.getVideoFeedRequester()::execute,
                GDataRequests.playlistRequest(playlist.contentUri))));

        await(client::addToWatchLater, GDataRequests.getAddToWatchLaterRequest("harb0000004", ALICE));
        Page later = (Page) await(client.getVideoFeedRequester()::execute,
                GDataRequests.watchLaterRequest(ALICE));
        assertEquals("harb0000004", firstId(later));
        // The delete completes with a null result. Its editUri comes from the watch-later entry
        // just read, so harb0000004 is removed and harb0000005 becomes first.
        assertNull(await(client::execute, GDataRequests.deleteVideoRequest(
                ((Video) later.entries.get(0)).editUri, ALICE)));
        assertEquals("harb0000005", firstId(await(client.getVideoFeedRequester()::execute,
                GDataRequests.watchLaterRequest(ALICE))));
    }

    @Test
    public void gdataErrorBodyBecomesGDataResponseException() throws Exception {
        // A user with a null username; the server answers this user with an error body that marks
        // signup as required.
        UserAuth lena = new UserAuth("lena@example.com", null, UserAuth.AuthMethod.CLIENTLOGIN,
                "lena-token");
        try {
            await(client::addComment, GDataRequests.addCommentRequest(
                    api("videos/harb0000001/comments"), lena, "Hello"));
            fail();
        } catch (ExecutionException e) {
            // The cast holds only if the client turns the error body into a
            // GDataResponseException; any other cause fails the test with a ClassCastException.
            assertTrue(((GDataResponseException) e.getCause()).containsYouTubeSignupRequiredError());
        }
    }

    @Test
    public void cacheAnswersRepeatedRelatedRequest() throws Exception {
        GDataRequest related = GDataRequests.feed(api("videos/harb0000001/related"));
        // assertSame, not assertEquals: the second call must return the very object the first call
        // decoded.
        assertSame(await(client.getRelatedRequester()::execute, related),
                await(client.getRelatedRequester()::execute, related));
    }
}
