/*
 * Returns System.currentTimeMillis. currentTimeMillis and currentMillis give the same value
 * through now, so overriding now changes all three.
 */
package com.norderex.flashback2dot4.core.utils;

/** Wall-clock time in milliseconds; tests may substitute another. */
public class Clock {

    public long now() {
        return System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return now();
    }

    public long currentMillis() {
        return now();
    }
}
