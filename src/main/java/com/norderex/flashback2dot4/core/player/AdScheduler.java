/*
 * Decides whether an ad may play before a video and turns the loaded VastAd into a VideoAd. loadAd
 * checks the time of the last finished ad in preferences. Inside three minutes it answers null at
 * once, otherwise it starts an AdLoader with itself as the callback. onAdFinished records the time
 * that the next check reads. Results and errors go to the latest caller's callback.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.SharedPreferences;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.client.AdsClient;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.VastAd;
import com.norderex.flashback2dot4.core.model.VideoAd;
import com.norderex.flashback2dot4.core.utils.Clock;

/**
 * Loads the ad before a video, at most one ad every three minutes (the time of the last finished
 * ad is kept in preferences). Delivers a VideoAd or null, keyed by the video id; an ad that is a
 * video of the site can be skipped.
 */
final class AdScheduler implements AsyncCallback {
    /**
     * Three minutes in milliseconds: 180000.
     */
    private static final long MIN_AD_INTERVAL = 3 * 60 * 1000L;

    private final Clock clock;
    private final SharedPreferences preferences;
    private final AdLoader loader;
    private boolean highQuality;
    private AsyncCallback callback;

    AdScheduler(Clock clock, SharedPreferences preferences, AdsClient adsClient, GDataClient gdataClient) {
        this.clock = clock;
        this.preferences = preferences;
        this.loader = new AdLoader(gdataClient, adsClient);
    }

    void setHighQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    void loadAd(String videoId, AsyncCallback callback) {
        // With no stored time, the default 0 makes the gap huge and the check passes. If an ad
        // finished 60000 ms ago, 60000 < 180000, so the caller gets null without a load.
        if (clock.currentTimeMillis() - preferences.getLong("last_ad_time", 0) < MIN_AD_INTERVAL) {
            callback.onResult(videoId, null);
            return;
        }
        this.callback = callback;
        loader.load(videoId, highQuality, this);
    }

    void onAdFinished() {
        // The interval counts from this call, not from loadAd, so an ad that loads but never
        // finishes does not delay the next one.
        preferences.edit().putLong("last_ad_time", clock.currentTimeMillis()).commit();
    }

    @Override
    public final void onResult(Object request, Object result) {
        VastAd ad = (VastAd) result;
        // A null ad passes through as null. Per the class comment, an ad with a video id is a site
        // video and is made skippable.
        callback.onResult(request, ad == null ? null : new VideoAd(ad.mediaUri, ad.clickUri, null,
                ad.videoId != null, ad.trackingUris));
    }

    @Override
    public final void onError(Object request, Exception e) {
        callback.onError(request, e);
    }
}
