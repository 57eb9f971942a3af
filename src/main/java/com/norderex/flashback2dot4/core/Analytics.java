/*
 * Formats each event into one info line and keeps no state, so every instance logs the same way.
 * Each public method funnels into record with a fixed category word; methods that have no position
 * pass 0 as the value.
 */
package com.norderex.flashback2dot4.core;

import android.util.Log;

import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;

/**
 * Usage events (category, action, label, value), recorded in the log under the tag "Analytics".
 */
public class Analytics {

    /** Where a video was picked from. */
    public enum VideoCategory {
        /**
         * Constant names are written into the log as the action, so renaming one changes the
         * recorded text.
         */
        ArtistTracks,
        Browse,
        Channel,
        MyFavorites,
        MyUploads,
        Playlist,
        Home,
        Search,
        RelatedArtist,
        RelatedVideos,
        UploaderNotification,
        WatchLater,
        Widget
    }

    private static final String TAG = "Analytics";

    public void trackAction(String action) {
        record("Action", action, null, 0);
    }

    public void trackEvent(String action) {
        record("Event", action, null, 0);
    }

    public void trackEvent(VideoCategory category, int position) {
        record("Event", category.name(), null, position);
    }

    public void trackEventWithLabel(String action, String label) {
        record("Event", action, label, 0);
    }

    public void trackScreen(String screen) {
        record("Screen", screen, null, 0);
    }

    public void trackSetting(String setting, String value) {
        record("Setting", setting, value, 0);
    }

    public void trackVideoClick(VideoCategory category, int position) {
        record("VideoClick", category.name(), null, position);
    }

    public void trackVideoSelected(VideoCategory category, int position) {
        record("VideoSelected", category.name(), null, position);
    }

    public void trackVideoView(VideoCategory category, int position) {
        record("VideoView", category.name(), null, position);
    }

    public void trackVideoEvent(String action, Video video, Stream.Quality quality) {
        // The label is the video id, then "/" and the quality when one is given; a null video puts
        // the text "null" in front.
        record("Video", action, (video == null ? null : video.id)
                + (quality == null ? "" : "/" + quality), 0);
    }

    private void record(String category, String action, String label, int value) {
        // Example: trackVideoClick(Search, 3) logs "VideoClick Search 3", and trackSetting("q",
        // "hd") logs "Setting q hd 0".
        Log.i(TAG, category + " " + action + (label == null ? "" : " " + label) + " " + value);
    }
}
