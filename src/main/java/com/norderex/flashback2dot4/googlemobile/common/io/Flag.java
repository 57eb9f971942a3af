/*
 * Interface for a boolean setting that is updated to a new value.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

public interface Flag {
    boolean update(boolean value);
}
