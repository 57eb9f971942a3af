/*
 * Immutable holder of a playlist's title and its two URIs, stored as passed.
 */
package com.norderex.flashback2dot4.core.model;

import android.net.Uri;

/**
 * A playlist as listed in a user's playlists feed: contentUri is its video feed, editUri the
 * entry that deletes it.
 */
public final class Playlist {

    public final String title;
    public final Uri contentUri;
    public final Uri editUri;

    public Playlist(String title, Uri contentUri, Uri editUri) {
        this.title = title;
        this.contentUri = contentUri;
        this.editUri = editUri;
    }
}
