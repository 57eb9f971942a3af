/*
 * Drives the related-videos list for the video being watched, combining up to two feeds: the
 * channel's featured playlist and the video's related feed. setVideo resets both requests and
 * shows loading. setBranding then builds the featured request and either asks UserAuthorizer for
 * an account or loads at once. Each auth answer (success, error or no auth) builds the related
 * feed, with or without the account, and calls updateRequests. updateRequests hands whichever
 * requests exist to the FeaturedVideoList controller. setBranding must follow setVideo for the
 * same video, since setVideo clears both requests.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Branding;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.concurrent.ConcurrentHashMap;

public final class RelatedVideosPresenter implements AuthListener {
    private final VideoListController controller;
    private final UserAuthorizer userAuthorizer;
    /**
     * This cache is shared with the video list adapter and cleared on every new video.
     */
    final ConcurrentHashMap featuredTitles;
    private Video currentVideo;
    /** The video whose branding asked for auth; a late answer for another video is dropped. */
    private Video authVideo;
    /**
     * Null until setBranding finds a featured playlist id, and cleared by setVideo.
     */
    GDataRequest featuredRequest;
    /**
     * Null until an auth answer arrives for the current video, and cleared by setVideo.
     */
    private GDataRequest relatedRequest;

    public RelatedVideosPresenter(Activity activity, ItemClickRegistrar itemClickRegistrar,
                                  AppNavigator navigator,
                                  Requester requester,
                                  ImageClient imageClient,
                                  ArtistRepository artistRepository,
            UserAuthorizer userAuthorizer, Analytics analytics) {
        this.userAuthorizer = Preconditions.requireNonNull(userAuthorizer);
        featuredTitles = new ConcurrentHashMap();
        VideoListAdapter adapter = VideoListAdapter.create(activity, featuredTitles);
        controller = new FeaturedVideoList(this,
                activity,
                navigator,
                itemClickRegistrar, adapter,
                requester,
                imageClient, artistRepository, false, analytics,
                Analytics.VideoCategory.RelatedVideos, Tracker.Referrer.WATCH_RELATED);
    }

    public final void setVideo(Video video) {
        currentVideo = video;
        featuredRequest = null;
        relatedRequest = null;
        featuredTitles.clear();
        // A null video leaves the list showing empty instead of loading.
        if (video != null) {
            controller.showLoading();
        } else {
            controller.showEmpty();
        }
    }

    public final void setBranding(Branding branding) {
        // Without branding or a featured playlist id, featuredRequest keeps its value, which is
        // null right after setVideo.
        if (branding != null && branding.featuredPlaylistId != null) {
            featuredRequest = GDataRequests.playlist(branding.featuredPlaylistId);
        }
        if (currentVideo != null && currentVideo.relatedUri != null) {
            // The pending auth answer is matched against this video by reference, not by id.
            authVideo = currentVideo;
            userAuthorizer.withAuth(this);
        } else {
            // With no related URI, only the featured request is loaded if there is one; otherwise
            // the list shows empty.
            updateRequests();
        }
    }

    @Override
    public final void onAuth(UserAuth userAuth) {
        if (currentVideo != null && currentVideo == authVideo) {
            // A signed-in account gets the authorized related feed.
            relatedRequest = GDataRequests.authorizedFeed(currentVideo.relatedUri, userAuth);
            updateRequests();
        }
    }

    @Override
    public final void onError(Exception e) {
        if (currentVideo != null && currentVideo == authVideo) {
            // On an auth error the plain, unauthorized feed is used so the list still loads.
            relatedRequest = GDataRequests.feed(currentVideo.relatedUri);
            updateRequests();
        }
    }

    @Override
    public final void onNoAuth() {
        if (currentVideo != null && currentVideo == authVideo) {
            // Without an account the plain feed is used, as on error.
            relatedRequest = GDataRequests.feed(currentVideo.relatedUri);
            updateRequests();
        }
    }

    private void updateRequests() {
        // Featured videos come first when both requests exist. For example, a video with a related
        // URI and branding with a playlist id loads both, in that order. With neither request, the
        // list shows empty.
        if (relatedRequest != null && featuredRequest != null) {
            controller.loadRequests(new GDataRequest[]{featuredRequest, relatedRequest});
        } else if (relatedRequest != null) {
            controller.loadRequests(new GDataRequest[]{relatedRequest});
        } else if (featuredRequest != null) {
            controller.loadRequests(new GDataRequest[]{featuredRequest});
        } else {
            controller.showEmpty();
        }
    }
}
