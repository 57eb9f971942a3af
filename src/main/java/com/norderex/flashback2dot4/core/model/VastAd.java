/*
 * Represents one answer in a chain of VAST ad responses, built only through its Builder. buildUpon
 * copies every value into a fresh builder. This lets the caller add the tracking URIs left by an
 * earlier empty answer before building the next ad. Every built ad holds its own unmodifiable copy
 * of the tracking list.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST ad answer. Without a media URI it is empty: only its tracking URIs count, and they are
 * carried over to the next ad in the chain.
 */
public final class VastAd {

    public final Uri mediaUri;
    public final Uri clickUri;
    public final List<Uri> trackingUris;
    public final String videoId;
    public final String title;

    private VastAd(Builder b) {
        mediaUri = b.mediaUri;
        clickUri = b.clickUri;
        // Copies the builder's list, so adding to a builder after build() leaves this ad's list as
        // it was.
        trackingUris = Video.toUnmodifiableList(b.trackingUris);
        videoId = b.videoId;
        title = b.title;
    }

    public boolean isEmpty() {
        return mediaUri == null;
    }

    public Builder buildUpon() {
        Builder b = new Builder().setMediaUri(mediaUri).setClickUri(clickUri).setVideoId(videoId)
                .setTitle(title);
        // The URIs are added to the new builder's own list rather than shared, so later
        // addTrackingUris calls add to them.
        b.trackingUris.addAll(trackingUris);
        return b;
    }

    public static final class Builder {
        private Uri mediaUri;
        private Uri clickUri;
        private final List<Uri> trackingUris = new ArrayList<Uri>();
        private String videoId;
        private String title;

        public Builder setMediaUri(Uri mediaUri) {
            this.mediaUri = mediaUri;
            return this;
        }

        public Builder setClickUri(Uri clickUri) {
            this.clickUri = clickUri;
            return this;
        }

        /**
         * Appends rather than replaces, so one call per chained answer gathers all of their URIs
         * in order. A null list throws in addAll.
         */
        public Builder addTrackingUris(List<Uri> uris) {
            trackingUris.addAll(uris);
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public VastAd build() {
            return new VastAd(this);
        }
    }
}
