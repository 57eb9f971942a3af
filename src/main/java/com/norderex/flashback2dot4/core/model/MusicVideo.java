/*
 * Immutable link from a video id to the artist and track it belongs to, plus a title; no field is
 * checked.
 */
package com.norderex.flashback2dot4.core.model;

/**
 * A video known to be a music track by an artist.
 */
public final class MusicVideo {

    public final String videoId;
    public final String artistId;
    public final String trackId;
    public final String title;

    public MusicVideo(String videoId, String artistId, String trackId, String title) {
        this.videoId = videoId;
        this.artistId = artistId;
        this.trackId = trackId;
        this.title = title;
    }
}
