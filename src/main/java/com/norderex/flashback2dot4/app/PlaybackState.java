/*
 * The states listeners receive from ListenerRegistry, which only ever sends PLAYING or PAUSED.
 */
package com.norderex.flashback2dot4.app;

/**
 * Playback state reported by the selected screen.
 */
public enum PlaybackState {
    PLAYING,
    PAUSED,
    ENDED
}
