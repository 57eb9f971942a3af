/*
 * Immutable holder for a parsed video link: the video id, and the playlist id and its position,
 * which the constructor stores without any checks.
 */
package com.norderex.flashback2dot4.core.utils;

/** A video link: the video, and the playlist with the position in it when it has one. */
public final class ParsedUri {

    public final String videoId;
    public final String listId;
    public final int index;

    public ParsedUri(String videoId, String listId, int index) {
        this.videoId = videoId;
        this.listId = listId;
        this.index = index;
    }
}
