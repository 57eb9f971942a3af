/*
 * Prefetching runs as a chain of callbacks on one instance. start waits for auth, and onAuth
 * requests the teaser feed. onResult with a Page requests streams for each video not yet in the
 * prefetch store, and onResult with a StreamChoice starts DownloadService for that video. Both
 * kinds of request report back to this object, so onResult tells them apart by the type of the
 * result.
 */
package com.norderex.flashback2dot4.app.prefetch;

import android.content.Context;
import android.content.Intent;

import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.storage.StoragePaths;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.transfer.DownloadService;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Prefetches the signed-in account's new subscription videos, the home screen's "From your
 * subscriptions": each video that the store has not downloaded yet goes to the download service
 * with the stream that the player would choose for it, into the video's storage path. Signed out,
 * nothing is fetched.
 */
public final class SubscriptionPrefetcher implements AuthListener, AsyncCallback {

    private final YouTubeApplication application;

    /**
     * Private, so instances come only from start.
     */
    private SubscriptionPrefetcher(YouTubeApplication application) {
        this.application = application;
    }

    public static void start(Context context) {
        YouTubeApplication application = (YouTubeApplication) context.getApplicationContext();
        application.getUserAuthorizer().withAuth(new SubscriptionPrefetcher(application));
    }

    @Override
    public void onAuth(UserAuth auth) {
        // The feed request carries the auth, which onResult later copies into each stream request.
        application.getGDataClient().getVideoFeedRequester().execute(
                GDataRequests.authorizedTeaserRequest(auth), this);
    }

    @Override
    public void onNoAuth() {}

    @Override
    public void onError(Exception e) {}

    /** The feed asks for each video's streams; each answer starts that video's download. */
    @Override
    public void onResult(Object request, Object result) {
        if (result instanceof Page) {
            for (Object video : ((Page) result).entries) {
                String videoId = ((Video) video).id;
                if (!application.getPrefetchStore().isDownloaded(videoId)) {
                    // Each stream request reuses the feed request's userAuth.
                    application.getGDataClient().requestAuthorizedStreams(GDataRequests
                            .forAuthorizedStreams(videoId, ((GDataRequest) request).userAuth), this);
                }
            }
            return;
        }
        // Anything that is not a Page is taken to be a StreamChoice, and another result type would
        // throw here. In the quality test, && binds tighter than ||. With default_hq false, a fast
        // connection, a large screen and roaming, the low stream is used. With default_hq true,
        // the high stream is always used.
        StreamChoice streams = (StreamChoice) result;
        // The player's choice: high quality when the setting asks for it, else on a fast
        // connection to a screen that is not small, while not roaming.
        boolean highQuality = application.getPreferences().getBoolean("default_hq", false)
                || Util.hasFastConnection(application) && !Util.isSmallScreen(application)
                && !Util.isRoaming(application);
        // The video id comes back out of the stream request's uri, because this call has only the
        // request and not the page entry.
        String videoId = Util.extractVideoId(((GDataRequest) request).uri);
        application.startService(new Intent(application, DownloadService.class)
                .setData((highQuality ? streams.highStream : streams.lowStream).uri)
                .putExtra("file_path", StoragePaths.resolvePath(application, videoId)));
    }

    /** A failed feed, or a video without a playable stream, is not prefetched. */
    @Override
    public void onError(Object request, Exception e) {}
}
