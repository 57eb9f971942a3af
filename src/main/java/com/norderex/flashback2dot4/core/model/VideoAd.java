package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

/**
 * An ad played before a video: its stream, where a click on it goes, and an info page.
 */
public final class VideoAd {

    public final Uri videoUri;
    public final Uri clickUri;
    public final String infoUrl;
    private final boolean skippable;

    public VideoAd(Uri videoUri, Uri clickUri, String infoUrl, boolean skippable) {
        this.videoUri = videoUri;
        this.clickUri = clickUri;
        this.infoUrl = infoUrl;
        this.skippable = skippable;
    }

    public boolean isSkippable() {
        return skippable;
    }
}
