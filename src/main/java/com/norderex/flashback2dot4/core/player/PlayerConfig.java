/*
 * Two buffer thresholds that PlayerController hands to every BufferingMediaPlayer it creates. Its
 * default is 5000 low and 10000 full.
 */
package com.norderex.flashback2dot4.core.player;

/**
 * Buffering thresholds for the player of http streams.
 */
public final class PlayerConfig {

    final int bufferLowMillis;
    final int bufferFullMillis;

    public PlayerConfig(int bufferLowMillis, int bufferFullMillis) {
        this.bufferLowMillis = bufferLowMillis;
        this.bufferFullMillis = bufferFullMillis;
    }
}
