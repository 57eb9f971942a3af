/*
 * Shows a list of videos and opens a tapped one with a referrer. After each load it also enriches
 * the rows. Videos that could be music videos are sent to the artist repository, and
 * MusicVideoCallback marks the matches. When a PlusOneClientProvider and a UserAuthorizer are both
 * given, a +1 flow runs: requestAuth asks for auth, UserAuthListener calls checkPlusOne, which
 * gets the +1 helper or retries on the handler, and loaded video URIs wait in pendingUris until
 * the helper exists. videoIdsByUri maps those URIs back to video ids for PlusOneCallback, and
 * clear tears this state down and starts it again.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.google.android.plus1.ac;
import com.google.android.plus1.w;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataResponseException;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;
import com.norderex.flashback2dot4.core.ui.ListController;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.plus1.PlusOneClientProvider;
import com.norderex.flashback2dot4.plus1.PlusOneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link ListController} for displaying a list of {@link Video Videos} with
 * thumbnails.
 */
public class VideoListController extends ListController implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * When false, shouldDisplay hides every video whose state is not PLAYABLE.
     */
    private final boolean allowUnplayable;
    /**
     * Passed unchanged to every watchVideo call.
     */
    private final boolean showDirect;
    private final ArtistRepository artistRepository;
    /**
     * Built once and reused for every music-video request, so replies reach MusicVideoCallback
     * bound to the activity.
     */
    private final UiThreadCallback musicVideoCallback;

    private final AppNavigator navigation;
    private final Analytics analytics;

    /**
     * Used by openVideo when the clicked video has no section entry.
     */
    private final Tracker.Referrer defaultReferrer;

    private final Analytics.VideoCategory analyticsCategory;

    /**
     * The only public constructor that passes a UserAuthorizer and PlusOneClientProvider, so +1
     * can be enabled only through it; allowUnplayable and showDirect are false.
     */
    public VideoListController(Activity activity, UserAuthorizer userAuth,
            PlusOneClientProvider plusOneClientProvider, AppNavigator navigation,
            final ItemClickRegistrar clickRegistrar,
            final VideoListAdapter adapter, Requester requester,
            ImageClient imageClient,
            ArtistRepository artistRepository, Analytics analytics,
            Analytics.VideoCategory analyticsCategory,
            Tracker.Referrer defaultReferrer) {
        this(activity, userAuth, plusOneClientProvider, navigation, clickRegistrar, adapter,
                requester, imageClient, artistRepository, false, false, analytics,
                analyticsCategory,
                defaultReferrer);
    }

    /**
     * Passes null for auth and +1, so requestAuth leaves +1 disabled; allowUnplayable and
     * showDirect are false.
     */
    public VideoListController(Activity activity, AppNavigator navigation,
            final ItemClickRegistrar clickRegistrar,
            final VideoListAdapter adapter, Requester requester,
            ImageClient imageClient,
            ArtistRepository artistRepository, Analytics analytics,
            Analytics.VideoCategory analyticsCategory, Tracker.Referrer defaultReferrer) {
        this(activity, null, null, navigation, clickRegistrar, adapter, requester,
                imageClient, artistRepository, false, false, analytics, analyticsCategory,
                defaultReferrer);
    }

    public VideoListController(Activity activity, AppNavigator navigation,
            final ItemClickRegistrar clickRegistrar,
            final VideoListAdapter adapter, Requester requester,
            ImageClient imageClient,
            ArtistRepository artistRepository, boolean allowUnplayable, Analytics analytics,
            Analytics.VideoCategory analyticsCategory, Tracker.Referrer defaultReferrer) {
        this(activity, null, null, navigation, clickRegistrar, adapter, requester,
                imageClient, artistRepository, allowUnplayable, false, analytics, analyticsCategory,
                defaultReferrer);
    }

    /**
     * The most general public form; +1 still stays disabled.
     */
    public VideoListController(Activity activity, AppNavigator navigation,
            final ItemClickRegistrar clickRegistrar,
            final VideoListAdapter adapter, Requester requester,
            ImageClient imageClient,
            ArtistRepository artistRepo, boolean allowUnplayable, boolean showDirect,
            Analytics analytics, Analytics.VideoCategory analyticsCategory,
            Tracker.Referrer defaultReferrer) {
        this(activity, null, null, navigation, clickRegistrar, adapter, requester,
                imageClient, artistRepo, allowUnplayable, showDirect, analytics, analyticsCategory,
                defaultReferrer);
    }

    private VideoListController(Activity activity, UserAuthorizer userAuth,
            PlusOneClientProvider plusOneClientProvider, AppNavigator navigation,
            final ItemClickRegistrar clickRegistrar,
            final VideoListAdapter adapter, Requester requester,
            ImageClient imageClient,
            ArtistRepository artistRepository, boolean allowUnplayable, boolean showDirect,
            Analytics analytics, Analytics.VideoCategory analyticsCategory,
            Tracker.Referrer defaultReferrer) {
        super(activity, clickRegistrar, adapter, requester, imageClient);
        this.navigation = Preconditions.checkNotNull(navigation, "navigation may not be null");
        // Bound to the main looper, so DelayedRetryTask runs on the main thread; it is set before
        // requestAuth, which may lead to a posted retry at once.
        this.handler = new Handler(activity.getMainLooper());
        this.allowUnplayable = allowUnplayable;
        this.showDirect = showDirect;
        this.artistRepository = Preconditions.checkNotNull(artistRepository);
        this.musicVideoCallback =
                new UiThreadCallback(activity, new MusicVideoCallback(this));
        this.analytics = Preconditions.checkNotNull(analytics, "analytics may not be null");
        this.analyticsCategory =
                Preconditions.checkNotNull(analyticsCategory, "logCategory may not be null");
        clickRegistrar.setOnItemClickListener(this);
        clickRegistrar.setOnItemLongClickListener(this);
        this.plusOneClientProvider = plusOneClientProvider;
        this.userAuthorizer = userAuth;
        this.plusOneListener = new PlusOneCallback(this);
        this.videoIdsByUri = new HashMap<Uri, String>();
        // Must come after plusOneClientProvider, userAuthorizer, plusOneListener and videoIdsByUri
        // are assigned, because requestAuth reads them and may start the auth flow at once.
        requestAuth();

        this.defaultReferrer = Preconditions.checkNotNull(defaultReferrer, "referrer may not be null");
    }

    @Override
    public final boolean shouldDisplay(Object item) {
        // With allowUnplayable false, a video in any state other than PLAYABLE is filtered out;
        // with it true, every item is shown.
        Video vid = (Video) item;
        return allowUnplayable || vid.state == Video.State.PLAYABLE;
    }

    @Override
    protected Uri getImageUri(Object item) {
        return getThumbnailUri((Video) item);
    }

    /**
     * getImageUri delegates here, so a subclass can pick another image per video.
     */
    protected Uri getThumbnailUri(Video vid) {
        return vid.thumbnailUri;
    }

    /**
     * If a GData request without a username fails because the auth error is
     * {@code YouTubeSignupRequiredError}, transform it to an empty response.
     */
    @Override
    public final void onError(GDataRequest request, Exception ex) {
        // Example: a request whose UserAuth has an empty username and that fails with a
        // signup-required GDataResponseException is answered with an empty page through onResult,
        // and super.onError is skipped; a request with no userAuth, or with a username, always
        // takes the normal error path.
        if (request.userAuth != null && TextUtils.isEmpty(request.userAuth.username)
                && ex instanceof GDataResponseException) {
            GDataResponseException gdataEx = (GDataResponseException) ex;
            if (gdataEx.containsYouTubeSignupRequiredError()) {
                onResult(request, new Page.Builder().build());
                return;
            }
        }

        super.onError(request, ex);
    }

    /**
     * Check to see which videos are music videos.
     */
    @Override
    protected void onResultsLoaded(GDataRequest request, List items) {
        // Example: of three loaded videos where two could be music videos, one request goes out
        // with those two ids; if none qualifies, no request is made.
        super.onResultsLoaded(request, items);
        List<String> mvIds = new ArrayList<String>();
        for (Video vid : (List<Video>) items) {
            if (vid.couldBeMusicVideo()) {
                mvIds.add(vid.id);
            }
        }

        if (!mvIds.isEmpty()) {
            artistRepository.requestMusicVideos(mvIds, musicVideoCallback);
        }
        if (plusOneEnabled) {
            // A set, so videos sharing a URL go out once; the map entry for that URI keeps the id
            // of the last such video.
            Set<Uri> batch = new HashSet<Uri>();
            for (Video vid : (List<Video>) items) {
                Uri uri = PlusOneUtil.getVideoUrl(vid);
                batch.add(uri);
                videoIdsByUri.put(uri, vid.id);
            }

            if (pendingUris != null) {
                // If this helper isn't initialized, it just adds the Uris to a pending list.
                // We'll process them when it's initialized.
                pendingUris.addAll(batch);
            } else if (!batch.isEmpty()) {
                plusOneHelper.a(batch, plusOneListener);
            }
        }
    }

    public final void removeVideo(Video video) {
        adapter.remove(video);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With a null parent the controller's own adapter is used; otherwise position is read
        // against the parent's adapter, which is what the view shows.
        Adapter listAdapter = parent != null ? parent.getAdapter() : adapter;
        Video item = (Video) listAdapter.getItem(position);
        if (item != null) {
            // Tracked only for a non-null item, with the raw position.
            analytics.trackVideoClick(analyticsCategory, position);
            openVideo(view, item, position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        Adapter listAdapter = parent != null ? parent.getAdapter() : adapter;
        Video item = (Video) listAdapter.getItem(position);

        if (item != null) {
        }

        return true;
    }

    protected void openVideo(View view, Video video, int position) {
        // Assumes the adapter is an VideoListAdapter; any other adapter throws ClassCastException.
        VideoListAdapter videoListAdapter = (VideoListAdapter) adapter;
        // Maps a video id to a string resource id that names the section the row came from.
        Map<String, Integer> sections = videoListAdapter.getVideoSections();
        if (sections != null) {
            Integer section = sections.get(video.id);
            if (section != null) {
                Tracker.Referrer referrer;

                // Example: an id mapped to R.string.from_subscriptions opens with SUBSCRIPTIONS,
                // and a section id outside these five opens with HOME_DEFAULT; a video missing
                // from the map, or a null map, falls through to defaultReferrer.
                switch (section) {
                    case R.string.from_recommended:
                        referrer = Tracker.Referrer.HOME_RECOMMENDED;
                        break;

                    case R.string.from_subscriptions:
                        referrer = Tracker.Referrer.SUBSCRIPTIONS;
                        break;

                    case R.string.from_featured:
                        referrer = Tracker.Referrer.HOME_FEATURED;
                        break;

                    case R.string.from_most_popular:
                        referrer = Tracker.Referrer.HOME_MOST_POPULAR;
                        break;

                    case R.string.from_most_discussed:
                        referrer = Tracker.Referrer.HOME_MOST_DISCUSSED;
                        break;

                    default:
                        referrer = Tracker.Referrer.HOME_DEFAULT;
                        break;
                }

                navigation.watchVideo(video.id, showDirect, referrer);
                return;
            }
        }

        navigation.watchVideo(video.id, showDirect, defaultReferrer);
    }

    @Override
    public void clear() {
        if (plusOneEnabled) {
            // If we're waiting on request delayed tasks, cancel them.
            handler.removeCallbacksAndMessages(null);
            if (plusOneHelper != null) {
                plusOneHelper.a(plusOneListener);
                plusOneHelper = null;
            }
            videoIdsByUri.clear();
        }

        initialized = false;
        requestAuth(); // kick off a fresh auth check
        super.clear();
    }

    /**
     * Null when built through the constructors without auth, in which case requestAuth keeps +1
     * off.
     */
    final PlusOneClientProvider plusOneClientProvider;
    private final UserAuthorizer userAuthorizer;
    /**
     * One listener instance is passed to every helper call, so late events are filtered only by
     * videoIdsByUri.
     */
    final ac plusOneListener;
    final Handler handler;

    /**
     * initialized stops a second auth round while one is running. With both dependencies, +1 is
     * enabled, an empty pending queue is opened, the retry count is reset and auth is requested;
     * without them, +1 is disabled and initialized is cleared again.
     */
    private void requestAuth() {
        if (!initialized) {
            initialized = true;
            if (plusOneClientProvider != null && userAuthorizer != null) {
                plusOneEnabled = true;
                pendingUris = new HashSet<Uri>();
                retryCount = 0;
                userAuthorizer.withAuth(new UserAuthListener(this));
            } else {
                plusOneEnabled = false;
                pendingUris = null;
                initialized = false;
            }
        }
    }

    /**
     * Example: retryCount starts at 0. The first unavailable check makes it 1 and posts a retry
     * after 2000 ms, the second makes it 2 and retries again, and the third makes it 3 and calls
     * reset, so at most three checks run. On success, any queued URIs go to the helper once, and
     * pendingUris becomes null so later loads go straight to it.
     */
    void checkPlusOne(String accountName) {
        if (plusOneClientProvider.isPlusOneEnabled(accountName)) {
            L.info();
            plusOneHelper = plusOneClientProvider.getPlusOneClient(accountName);
            if (pendingUris != null && !pendingUris.isEmpty()) {
                plusOneHelper.a(pendingUris, plusOneListener);
            }
            pendingUris = null;
            initialized = false;
        } else if (++retryCount < 3) {
            L.info();
            handler.postDelayed(new DelayedRetryTask(this, accountName), 2000);
        } else {
            L.info();
            reset();
        }
    }

    /**
     * Turns +1 off for this controller until clear() calls requestAuth again. Emptying
     * videoIdsByUri makes late +1 events be ignored.
     */
    void reset() {
        L.info();
        plusOneEnabled = false;
        pendingUris = null;
        videoIdsByUri.clear();
        initialized = false;
    }

    w plusOneHelper;
    /**
     * True from requestAuth finding both dependencies until reset; onResultsLoaded skips all +1
     * work while it is false.
     */
    private boolean plusOneEnabled;
    /**
     * Set while an auth round is in progress; cleared when the round succeeds or resets, when +1
     * cannot run, and by clear.
     */
    boolean initialized;
    /**
     * Non-null from requestAuth until checkPlusOne gets the helper or reset runs; loaded URIs wait
     * here meanwhile.
     */
    Set pendingUris;
    /**
     * Counts failed availability checks in the current auth round, and requestAuth sets it back to
     * 0.
     */
    int retryCount;
    /**
     * Maps a video URL to its video id. onResultsLoaded fills it, PlusOneCallback reads it, and
     * clear and reset empty it.
     */
    final Map videoIdsByUri;
}
