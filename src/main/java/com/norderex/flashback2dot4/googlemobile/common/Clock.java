package com.norderex.flashback2dot4.googlemobile.common;

/**
 * Source of the current time for scheduling.
 */
public interface Clock {
    /**
     * Milliseconds since the epoch.
     */
    long now();
}
