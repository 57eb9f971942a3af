/*
 * Static checks that throw at once when a condition fails and otherwise return the checked value
 * where there is one, so a call can sit inside an assignment. Null checks throw
 * NullPointerException, argument checks IllegalArgumentException and state checks
 * IllegalStateException. The message forms pass the message through String.valueOf, so a null
 * message becomes the text "null".
 */
package com.norderex.flashback2dot4.core.utils;

import android.text.TextUtils;

public final class Preconditions {

    private Preconditions() { }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static <T> T requireNonNull(T reference) {
        // Same as the one-argument checkNotNull: it throws with no message.
        return checkNotNull(reference);
    }

    public static String checkNotEmpty(String value, Object message) {
        // TextUtils.isEmpty rejects both null and "", but a string of spaces passes.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
