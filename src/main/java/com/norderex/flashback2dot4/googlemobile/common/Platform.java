/*
 * Eagerly created singleton that gives the process one wall clock and one persistent store kept in
 * memory, so stored values last only as long as the process. Callers reach both through
 * getInstance.
 */
package com.norderex.flashback2dot4.googlemobile.common;

import com.norderex.flashback2dot4.googlemobile.common.io.MemoryPersistentStore;
import com.norderex.flashback2dot4.googlemobile.common.io.PersistentStore;

/**
 * Process-wide services: the wall clock and an in-memory persistent store.
 */
public final class Platform {
    private static final Platform instance = new Platform();

    /**
     * now() delegates to System.currentTimeMillis.
     */
    private final Clock clock = System::currentTimeMillis;
    private final PersistentStore persistentStore = new MemoryPersistentStore();

    private Platform() {
    }

    public static Platform getInstance() {
        return instance;
    }

    public Clock getClock() {
        return this.clock;
    }

    public PersistentStore getPersistentStore() {
        return this.persistentStore;
    }
}
