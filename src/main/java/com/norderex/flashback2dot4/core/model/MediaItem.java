package com.norderex.flashback2dot4.core.model;

/**
 * Marker interface.
 */
public interface MediaItem {

}
