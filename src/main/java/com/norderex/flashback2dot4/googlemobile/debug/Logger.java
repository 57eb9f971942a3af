/*
 * Sends an error message and its throwable to Android's log at error level under one fixed tag.
 */
package com.norderex.flashback2dot4.googlemobile.debug;

import android.util.Log;

/**
 * Logs errors under the "googlemobile" tag.
 */
public final class Logger {
    private Logger() {
    }

    public static void error(String message, Throwable t) {
        Log.e("googlemobile", message, t);
    }
}
