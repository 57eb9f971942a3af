/*
 * Builds the home feed from up to three sections and acts as the Requester for its list
 * controller. Each onStart asks for auth, and every answer calls load, which rebuilds the ordered
 * section map with subscriptions first only when signed in, and hands its requests to
 * HomeVideoListController. The controller calls back into execute for each request, which fetches
 * through the video feed requester and drops videos already filed in the adapter's video-section
 * map. The sections map and that adapter map are shared state that load always resets together.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.ui.PromoHelper;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launcher: the home feed in sections (the signed-in user's subscriptions, then the most
 * popular and the most discussed videos), with search and quick record buttons.
 */
public class HomeActivity extends YouTubeActivity implements AuthListener, Requester {
    /**
     * Boolean extra set by createSearchIntent and checked once in onCreate.
     */
    private static final String EXTRA_SEARCH = "search";

    /**
     * Package-private so HomeVideoListController can call showIfNeeded on it after each load.
     */
    PromoHelper promoHelper;
    private UserAuthorizer userAuthorizer;
    private GDataClient gdataClient;
    private ImageClient imageClient;
    private ArtistRepository artistRepository;
    private VideoListAdapter adapter;
    private HomeVideoListController videoList;
    /**
     * Maps each section request to its header string id. Insertion order is kept, so the array
     * built in load lists sections in the order they were put.
     */
    private final Map<GDataRequest, Integer> sections = new LinkedHashMap<GDataRequest, Integer>();

    public static Intent createIntent(Activity activity) {
        // Same as createHomeIntent, so the home screen already in the task comes back with nothing
        // above it.
        return createHomeIntent(activity);
    }

    /** CLEAR_TOP brings back the home screen already in the task, with nothing above it. */
    public static Intent createHomeIntent(Context context) {
        return new Intent(context, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Opens home and starts a search at once. */
    public static Intent createSearchIntent(Context context) {
        return createHomeIntent(context).putExtra(EXTRA_SEARCH, true);
    }

    @Override
    protected void initApplication(YouTubeApplication application) {
        userAuthorizer = application.getUserAuthorizer();
        gdataClient = application.getGDataClient();
        imageClient = application.getImageClient();
        artistRepository = application.getArtistRepository();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        promoHelper = new PromoHelper(this);
        findViewById(R.id.search_button).setOnClickListener(new HomeSearchClickListener(this));
        findViewById(R.id.record_button).setOnClickListener(new QuickRecordClickListener(this));
        adapter = VideoListAdapter.create(this);
        // This activity is passed as the typed home activity, as the host Activity and as the
        // Requester, so the list's fetches come back through execute below.
        videoList = new HomeVideoListController(this, this, getMenuHost(),
                (ItemClickRegistrar) findViewById(R.id.videos), adapter, this,
                imageClient, artistRepository, false, getAnalytics(),
                Analytics.VideoCategory.Home, Tracker.Referrer.HOME_DEFAULT);
        // The search starts after the list controller exists, on the first creation only.
        if (getIntent().getBooleanExtra(EXTRA_SEARCH, false)) {
            onSearchRequested();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both auth answers end in load, so the feed is rebuilt on every start.
        userAuthorizer.withAuth(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releasing on stop is safe because the next onStart reloads everything.
        videoList.release();
    }

    @Override
    public void onAuth(UserAuth auth) {
        // Signed in: the subscription teaser joins as the first section.
        load(GDataRequests.authorizedTeaserRequest(auth));
    }

    @Override
    public void onNoAuth() {
        // Signed out: only the two public sections load.
        load(null);
    }

    @Override
    public void onError(Exception e) {
        // An auth error is handled like no auth, so the home feed still shows the public sections.
        load(null);
    }

    private void load(GDataRequest subscriptions) {
        // Both maps are cleared together, so ids filed during an earlier load cannot hide videos
        // now.
        sections.clear();
        adapter.getVideoSections().clear();
        if (subscriptions != null) {
            sections.put(subscriptions, R.string.from_subscriptions);
        }
        sections.put(GDataRequests.teaserRequest(), R.string.from_most_popular);
        sections.put(GDataRequests.standardFeed(GDataRequests.StandardFeed.MOST_DISCUSSED,
                GDataRequests.TimeFilter.TODAY), R.string.from_most_discussed);
        // Signed in, this gives [subscriptions, most popular, most discussed]; signed out, [most
        // popular, most discussed].
        videoList.loadRequests(sections.keySet().toArray(new GDataRequest[0]));
    }

    /**
     * Fetches a section's feed and files its videos under the section; only the videos that no
     * earlier section filed are handed on, so each video is listed once.
     */
    @Override
    public void execute(Object request, final AsyncCallback callback) {
        // Null when the request is not a section key, as for a next-page request.
        final Integer section = sections.get(request);
        gdataClient.getVideoFeedRequester().execute(request, new AsyncCallback() {
            @Override
            public void onResult(Object request, Object result) {
                Page page = (Page) result;
                // The paging fields are copied unchanged, so the next page can still be requested
                // even when most entries are filtered out.
                Page.Builder filed = new Page.Builder().totalResults(page.totalResults)
                        .startIndex(page.startIndex).elementsPerPage(page.elementsPerPage)
                        .nextUri(page.nextUri);
                Map<String, Integer> videoSections = adapter.getVideoSections();
                for (Object video : page.entries) {
                    String id = ((Video) video).id;
                    // A next page is in no section: its videos show if no section has them.
                    if (section == null ? !videoSections.containsKey(id)
                            : videoSections.putIfAbsent(id, section) == null) {
                        filed.addEntry(video);
                    }
                }
                // The filtered page is delivered even if it is empty, and totalResults still
                // counts the unfiltered feed.
                callback.onResult(request, filed.build());
            }

            @Override
            public void onError(Object request, Exception e) {
                // Errors pass through untouched to the controller's callback.
                callback.onError(request, e);
            }
        });
    }

    @Override
    protected Dialog createDialog(int id) {
        // Only dialog id 7 is built here; other ids give null.
        return id == 7 ? userAuthorizer.createAccountDialog(this) : null;
    }
}
