package com.norderex.flashback2dot4.app.prefetch;

import com.norderex.flashback2dot4.core.model.StreamChoice;

/**
 * Video stream prefetching store.
 */
public interface PrefetchStore {

    /**
     * Starts the store.
     */
    void start();

    /**
     * Stops the store.
     */
    void stop();

    /**
     * Adds a listener.
     */
    void addListener(PrefetchListener listener);

    /**
     * Removes a listener.
     */
    void removeListener(PrefetchListener listener);

    /**
     * Returns whether or not the video is currently prefetched.
     */
    boolean isDownloaded(String videoId);

    /**
     * Returns the prefetched stream of the given video.
     */
    StreamChoice getStream(String videoId);
}
