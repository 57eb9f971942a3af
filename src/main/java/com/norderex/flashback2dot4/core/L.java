/*
 * Every call builds a Throwable and walks its stack to name the calling method, so each log call
 * pays for a stack capture even when Android drops that level. All lines share the tag Flashback.
 */
package com.norderex.flashback2dot4.core;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * Static logging over android.util.Log. The no-argument forms mark the calling method. Messages
 * start with the calling class and method; enable(regex) logs the debug lines of callers whose
 * "class.method" matches at info level.
 */
public final class L {

    private static final String TAG = "Flashback";
    /**
     * Volatile so a pattern set on one thread applies to debug calls on others; null means no
     * debug line is promoted.
     */
    private static volatile Pattern enabled;

    private L() { }

    public static void enable(String regex) {
        // A bad regex throws PatternSyntaxException before the assignment, leaving the previous
        // pattern in place.
        enabled = Pattern.compile(regex);
    }

    public static void trace() {
        Log.v(TAG, caller());
    }

    public static void verbose() {
        Log.v(TAG, caller());
    }

    public static void debug() {
        debug(null, null);
    }

    public static void debug(String message) {
        debug(message, null);
    }

    public static void debug(String message, Throwable t) {
        String where = caller();
        // Read once, so a concurrent enable can't swap the pattern between the check and the log;
        // matches() needs the whole "class.method" to fit, so ".*CachingRequester\..*" promotes
        // every method of that class.
        Pattern p = enabled;
        if (p != null && p.matcher(where).matches()) {
            Log.i(TAG, line(where, message), t);
        } else {
            Log.d(TAG, line(where, message), t);
        }
    }

    public static void info() {
        Log.i(TAG, caller());
    }

    public static void info(String message) {
        Log.i(TAG, line(caller(), message));
    }

    public static void log(String message) {
        Log.i(TAG, line(caller(), message));
    }

    public static void warn() {
        Log.w(TAG, caller());
    }

    public static void warn(String message) {
        Log.w(TAG, line(caller(), message));
    }

    public static void warn(String message, Throwable t) {
        Log.w(TAG, line(caller(), message), t);
    }

    public static void error() {
        Log.e(TAG, caller());
    }

    public static void error(String message) {
        Log.e(TAG, line(caller(), message));
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, line(caller(), message), t);
    }

    private static String line(String where, String message) {
        return message == null ? where : where + ": " + message;
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            // The first frames belong to caller() and the L methods that led here, so the first
            // frame of another class is the code that called L.
            if (!element.getClassName().equals(L.class.getName())) {
                return element.getClassName() + "." + element.getMethodName();
            }
        }
        return "";
    }
}
