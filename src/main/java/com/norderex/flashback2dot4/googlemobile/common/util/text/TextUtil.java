/*
 * Holds a null-tolerant emptiness check, under which a string of spaces counts as non-empty.
 */
package com.norderex.flashback2dot4.googlemobile.common.util.text;

public final class TextUtil {
    private TextUtil() {
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
