package com.norderex.flashback2dot4.core.ui;

/**
 * A screen showing one video at a time.
 */
public interface VideoListener {
    /** Empties the screen before the next video comes. */
    void clearVideo();

    /** Loads the current video again. */
    void onReload();
}
