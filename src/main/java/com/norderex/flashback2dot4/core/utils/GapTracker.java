/*
 * Keeps downloaded byte ranges as start-to-end entries in a TreeMap, merging overlapping or
 * touching ones so that no two entries share or abut a byte. addRange merges in a new range, and
 * nextGap finds where the data stops. The methods are synchronized, so threads can share one
 * tracker.
 */
package com.norderex.flashback2dot4.core.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The byte ranges of a file that are downloaded, as inclusive [start, end] pairs kept merged.
 */
public final class GapTracker {

    private final TreeMap<Long, Long> ranges = new TreeMap<Long, Long>();

    public synchronized void clear() {
        ranges.clear();
    }

    /** Adds [start, end] and returns the last byte of the data that runs unbroken from start. */
    public synchronized long addRange(long start, long end) {
        long newStart = start;
        long newEnd = end;
        Map.Entry<Long, Long> floor = ranges.floorEntry(start);
        // Touching ranges count: with 0-99 and 200-299 stored, adding 100-150 joins 0-99 because
        // 99 >= 99, giving 0-150 and returning 150.
        if (floor != null && floor.getValue() >= start - 1) {
            newStart = floor.getKey();
            newEnd = Math.max(newEnd, floor.getValue());
            ranges.remove(floor.getKey());
        }
        Map.Entry<Long, Long> next;
        // Then adding 151-199 joins 0-150 and, since 200 <= 200, also 200-299, leaving 0-299 and
        // returning 299.
        while ((next = ranges.ceilingEntry(newStart)) != null && next.getKey() <= newEnd + 1) {
            newEnd = Math.max(newEnd, next.getValue());
            ranges.remove(next.getKey());
        }
        ranges.put(newStart, newEnd);
        return newEnd;
    }

    /** The first byte at or after offset that is not downloaded. */
    public synchronized long nextGap(long offset) {
        Map.Entry<Long, Long> floor = ranges.floorEntry(offset);
        // With 0-299 stored, 50 gives 300 and 400 gives 400.
        return floor != null && floor.getValue() >= offset ? floor.getValue() + 1 : offset;
    }
}
