/*
 * Tracks one playback at a time. onPlayRequested records the video and quality, logs a Play or
 * PlayAd analytics event, and pings each tracking URI of an ad once. onStarted, onPaused and
 * onUnpaused add up the playing intervals on the injected clock, with playingSince at -1 while
 * nothing is playing. report closes any open interval and logs the total with the referrer and
 * stream URI. newSession calls it and starts the count again at zero; release calls it and forgets
 * the video.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.net.Uri;

import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.client.StatsClient;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.model.VideoAd;
import com.norderex.flashback2dot4.core.utils.Clock;

/**
 * Follows one playback session: what was requested, from where, and how long it was watched.
 * The watched time of a session is reported when the next session starts or on release; an ad's
 * impression and tracking URIs are requested through the stats client when it starts playing.
 */
public final class Tracker {

    /**
     * Where the user came from to a video. It travels in intents as its toString().
     */
    public enum Referrer {
        HOME_DEFAULT, HOME_RECOMMENDED, HOME_FEATURED, HOME_MOST_POPULAR, HOME_MOST_DISCUSSED,
        SUBSCRIPTIONS, MY_FAVORITES, PLAYLIST, WATCH_LATER, WATCH_RELATED,
        WATCH_RELATED_MUSIC_VIDEO, WIDGET, SEARCH;

        /** The inverse of toString; an unknown or missing name gives HOME_DEFAULT. */
        public static Referrer parse(String name) {
            // A null name matches nothing, since name() is never null, and falls through to the
            // default.
            for (Referrer referrer : values()) {
                if (referrer.name().equals(name)) {
                    return referrer;
                }
            }
            return HOME_DEFAULT;
        }
    }

    private final Analytics analytics;
    private final StatsClient statsClient;
    private final Clock clock;
    private Referrer referrer;
    private Video video;
    private Stream.Quality quality;
    private Uri streamUri;
    /**
     * -1 while not playing; otherwise the clock time at which the current interval began.
     */
    private long playingSince = -1;
    private long watchedMillis;
    /**
     * Compared by identity, so a different object for the same ad is pinged again.
     */
    private VideoAd trackedAd;

    private Tracker(Analytics analytics, StatsClient statsClient, Clock clock) {
        this.analytics = analytics;
        this.statsClient = statsClient;
        this.clock = clock;
    }

    public static Tracker create(Activity activity, Analytics analytics, StatsClient statsClient,
            Clock clock, int preferredQuality, boolean appendFlag) {
        return new Tracker(analytics, statsClient, clock);
    }

    public void setReferrer(Referrer referrer) {
        this.referrer = referrer;
    }

    public void onPlayRequested(Video video, VideoAd ad, Stream.Quality quality) {
        this.video = video;
        this.quality = quality;
        analytics.trackVideoEvent(ad != null ? "PlayAd" : "Play", video, quality);
        // An ad that plays again after a pause has been reported already.
        if (ad != null && ad != trackedAd) {
            trackedAd = ad;
            for (Uri uri : ad.trackingUris) {
                statsClient.ping(uri);
            }
        }
    }

    public void setStreamUri(Uri streamUri) {
        this.streamUri = streamUri;
    }

    public void newSession() {
        report();
        watchedMillis = 0;
    }

    public void onStarted() {
        // Starts a new interval unconditionally, unlike onUnpaused, which keeps an interval that
        // is already open.
        playingSince = clock.currentTimeMillis();
    }

    public void onPaused() {
        if (playingSince >= 0) {
            // Example: started at 1000 and paused at 4000 adds 3000; a second onPaused does
            // nothing because playingSince is then -1.
            watchedMillis += clock.currentTimeMillis() - playingSince;
            playingSince = -1;
        }
    }

    public void onUnpaused() {
        if (playingSince < 0)
            playingSince = clock.currentTimeMillis();
    }

    public void onAdClicked() {
        analytics.trackVideoEvent("AdClick", video, quality);
    }

    public void onAdSkipped() {
        analytics.trackVideoEvent("AdSkip", video, quality);
    }

    public void release() {
        report();
        // With video null, any later report logs nothing.
        video = null;
    }

    private void report() {
        // Closes the open interval first, so the time up to now is counted and playingSince is
        // left at -1.
        onPaused();
        if (video != null && watchedMillis > 0)
            L.info("watched " + video.id + " for " + watchedMillis + " ms from " + referrer
                    + " at " + streamUri);
    }
}
