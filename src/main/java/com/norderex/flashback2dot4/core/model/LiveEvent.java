/*
 * Immutable broadcast schedule with a check against the current time.
 */
package com.norderex.flashback2dot4.core.model;

import java.util.Date;

/**
 * A scheduled live broadcast. end is null while it has no set end.
 */
public final class LiveEvent {

    public final String title;
    public final Date start;
    public final Date end;

    public LiveEvent(String title, Date start, Date end) {
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public boolean isUpcoming() {
        // Compares against the device clock at the moment of the call, so the result changes as
        // time passes. A null start is never upcoming.
        return start != null && start.getTime() > System.currentTimeMillis();
    }
}
