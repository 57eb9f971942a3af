/*
 * Writes a caught throwable to Android's log at warning level under the caller's tag.
 */
package com.norderex.flashback2dot4.googlemobile.common;

import android.util.Log;

/**
 * Logs caught failures under a tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, Throwable t) {
        Log.w(tag, t);
    }
}
