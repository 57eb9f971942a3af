/*
 * Holds the three branding values, set once by the constructor in the order given, with no
 * argument checked.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

/**
 * A channel's branding: its banner, where the banner links to, and its featured playlist. Any of
 * them may be null.
 */
public final class Branding {

    public final Uri bannerUri;
    public final Uri bannerTargetUri;
    public final String featuredPlaylistId;

    public Branding(Uri bannerUri, Uri bannerTargetUri, String featuredPlaylistId) {
        this.bannerUri = bannerUri;
        this.bannerTargetUri = bannerTargetUri;
        this.featuredPlaylistId = featuredPlaylistId;
    }
}
