/*
 * Holds one pre-roll ad as a value set in a single constructor call. Whether it can be skipped is
 * read only through isSkippable.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

import java.util.List;

/**
 * An ad played before a video: its stream, where a click on it goes, an info page, and the
 * impression and tracking URIs requested when it starts playing.
 */
public final class VideoAd {

    public final Uri videoUri;
    public final Uri clickUri;
    public final String infoUrl;
    public final List<Uri> trackingUris;
    private final boolean skippable;

    public VideoAd(Uri videoUri, Uri clickUri, String infoUrl, boolean skippable,
            List<Uri> trackingUris) {
        this.videoUri = videoUri;
        this.clickUri = clickUri;
        this.infoUrl = infoUrl;
        this.skippable = skippable;
        // The list is stored as given, not copied, so the caller keeps ownership of it and later
        // changes to it show through.
        this.trackingUris = trackingUris;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
