/*
 * Starts an ad load for one video and holds the state the later callbacks read. load stores the
 * caller's callback and quality flag in fields, then asks the ads client for that video's ads URI
 * and hands the reply to a VastAdChain. The static helpers tell a watch link from a media file and
 * pull the video id out of it.
 */
package com.norderex.flashback2dot4.core.player;

import android.net.Uri;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.client.AdsClient;
import com.norderex.flashback2dot4.core.client.GDataClient;

import java.util.Collections;

/**
 * Loads the ad for a video: its VAST document through the ads client (VastAdChain), and, when the
 * ad's media is a watch link to a video, that video and its stream (VideoFetchCallback,
 * AdRequestCallback). The callback gets the finished VastAd or null, keyed by the video id.
 */
final class AdLoader {
    final GDataClient requester;
    final AdsClient vastLoader;
    /**
     * Read by AdRequestCallback when the ad is finished. Each load overwrites it, so only the
     * latest caller is kept.
     */
    AsyncCallback callback;
    boolean highQuality;

    AdLoader(GDataClient requester, AdsClient vastLoader) {
        this.requester = requester;
        this.vastLoader = vastLoader;
    }

    void load(String videoId, boolean highQuality, AsyncCallback callback) {
        this.callback = callback;
        this.highQuality = highQuality;
        // For video id abc, the path segments ads and abc are added after the GData base URI's
        // path.
        Uri uri = GDataRequests.getBaseUri().buildUpon().appendPath("ads").appendPath(videoId).build();
        vastLoader.load(uri, new VastAdChain(this, videoId, Collections.emptyIterator()));
    }

    /** Whether the media URI is a watch link to a video rather than a media file. */
    static boolean isWatchUri(Uri mediaUri) {
        // Both parts must hold: a path ending in watch but without a v parameter counts as a media
        // file.
        return "watch".equals(mediaUri.getLastPathSegment()) && mediaUri.getQueryParameter("v") != null;
    }

    /** The id of the video a watch link names. */
    static String getWatchVideoId(Uri mediaUri) {
        return mediaUri.getQueryParameter("v");
    }
}
