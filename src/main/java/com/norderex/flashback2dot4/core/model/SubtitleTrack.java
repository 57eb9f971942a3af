/*
 * Holds one subtitle language of a video as an immutable value, and a list shows it by its name. A
 * track is first listed without a token, and the second constructor copies it with the token of
 * its request attached.
 */
package com.norderex.flashback2dot4.core.model;

/**
 * A subtitle language of a video, shown by its name. token ties the track to the request that
 * listed it.
 */
public final class SubtitleTrack {

    public final String languageCode;
    public final String name;
    public final String videoId;
    public final String token;

    /**
     * Leaves token null; only the copying constructor sets it.
     */
    public SubtitleTrack(String languageCode, String name, String videoId) {
        this.languageCode = languageCode;
        this.name = name;
        this.videoId = videoId;
        this.token = null;
    }

    public SubtitleTrack(SubtitleTrack track, String token) {
        this.languageCode = track.languageCode;
        this.name = track.name;
        this.videoId = track.videoId;
        this.token = token;
    }

    @Override
    public String toString() {
        return name;
    }
}
