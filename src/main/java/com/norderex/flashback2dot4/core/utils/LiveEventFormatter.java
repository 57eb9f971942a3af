/*
 * Turns a live event's start into display text with Android's DateUtils, showing only the time
 * when the start falls today and adding weekday and date otherwise.
 */
package com.norderex.flashback2dot4.core.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.norderex.flashback2dot4.core.model.LiveEvent;

public final class LiveEventFormatter {

    private LiveEventFormatter() { }

    /** The start of the event: the time alone today, otherwise its date and time. */
    public static String format(Context context, LiveEvent event) {
        long start = event.start.getTime();
        int flags = DateUtils.FORMAT_SHOW_TIME;
        // isToday compares with the device's current day, so an event starting yesterday or
        // tomorrow gets all three flags.
        if (!DateUtils.isToday(start)) {
            flags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        }
        return DateUtils.formatDateTime(context, start, flags);
    }
}
