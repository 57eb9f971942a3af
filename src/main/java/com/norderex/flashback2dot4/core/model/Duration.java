/*
 * Parses a duration string into whole seconds through a static factory. The constructor is
 * private, so valueOf is the only way to create one.
 */
package com.norderex.flashback2dot4.core.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A length of time in seconds, read from whole seconds ("3600") or an ISO 8601 duration of days,
 * hours, minutes and seconds ("P2D", "PT48H").
 */
public final class Duration {

    private static final Pattern ISO =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");
    /**
     * Seconds per unit, in the same order as the pattern's groups: days, hours, minutes, seconds.
     */
    private static final long[] UNIT_SECONDS = { 86400, 3600, 60, 1 };

    public final long seconds;

    private Duration(long seconds) {
        this.seconds = seconds;
    }

    /**
     * Throws IllegalArgumentException for any other text.
     */
    public static Duration valueOf(String text) {
        // Plain digits are read directly as seconds. A value beyond long range makes
        // Long.parseLong throw NumberFormatException, which is an IllegalArgumentException.
        if (text.matches("\\d+")) {
            return new Duration(Long.parseLong(text));
        }
        Matcher m = ISO.matcher(text);
        // The pattern on its own accepts "P" and a trailing bare "T" such as "PT" or "P2DT", which
        // name no unit after them, so they are rejected separately.
        if (!m.matches() || text.equals("P") || text.endsWith("T")) {
            throw new IllegalArgumentException("bad duration: " + text);
        }
        long seconds = 0;
        // Each matched group is multiplied by its unit: "P1DT2H30M" gives 86400 + 2*3600 + 30*60 =
        // 95400.
        for (int i = 0; i < UNIT_SECONDS.length; i++) {
            if (m.group(i + 1) != null) {
                seconds += Long.parseLong(m.group(i + 1)) * UNIT_SECONDS[i];
            }
        }
        return new Duration(seconds);
    }
}
