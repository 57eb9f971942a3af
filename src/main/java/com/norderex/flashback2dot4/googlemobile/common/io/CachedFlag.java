package com.norderex.flashback2dot4.googlemobile.common.io;

import com.norderex.flashback2dot4.googlemobile.common.Platform;

/**
 * The presence of the key in the store counts as the flag being set. The stored byte is only a
 * marker.
 */
public abstract class CachedFlag implements Flag {
    private boolean cachedValue;
    private boolean initialized;
    private final String key;
    protected final PersistentStore store;
    private boolean touched;

    /**
     * Fetches the store at construction, so Platform must be ready before any flag is created.
     */
    protected CachedFlag(String key) {
        this.touched = false;
        this.cachedValue = false;
        this.initialized = false;
        this.key = key;
        this.store = Platform.getInstance().getPersistentStore();
    }

    /**
     * The first call reads the store once to seed the cache. Every call then sets or clears the
     * flag, persists it and returns the value it had before.
     */
    public final synchronized boolean update(boolean setting) {
        this.touched = true;
        if (!this.initialized) {
            boolean present = this.store.get(this.key) != null;
            this.initialized = true;
            this.cachedValue = present;
        }
        boolean previous = this.cachedValue;
        this.cachedValue = setting;
        this.store.put(this.key, setting ? new byte[]{0} : null);
        return previous;
    }
}
