package com.norderex.flashback2dot4.googlemobile.common.io;

/**
 * Keyed values live inside one serialized record that PreferencesStore writes through this
 * object's write and read.
 */
public abstract class DelegatingPersistentStore implements PersistentStore {
    private final PreferencesStore delegate;

    /**
     * PreferencesStore's constructor only keeps the reference, so write is not called before the
     * subclass finishes constructing.
     */
    public DelegatingPersistentStore() {
        this.delegate = new PreferencesStore(this);
    }

    public final void flush() {
        this.delegate.flush();
    }

    public final boolean put(String key, byte[] value) {
        return this.delegate.put(key, value);
    }

    public final byte[] get(String key) {
        return this.delegate.get(key);
    }
}
