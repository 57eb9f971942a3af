/*
 * Holds one teaser as built by TeaserLoader: the video, its thumbnail or null, and the resource of
 * the feed label.
 */
package com.norderex.flashback2dot4.app.teaser;

import android.graphics.Bitmap;

import com.norderex.flashback2dot4.core.model.Video;

/**
 * One video shown in the widget: the video, its small thumbnail (null when it could not be
 * loaded) and the string resource naming the feed it came from (HTML).
 */
public final class TeaserItem {

    public final Video video;
    public final Bitmap thumbnail;
    public final int sourceResId;

    TeaserItem(Video video, Bitmap thumbnail, int sourceResId) {
        this.video = video;
        this.thumbnail = thumbnail;
        this.sourceResId = sourceResId;
    }
}
