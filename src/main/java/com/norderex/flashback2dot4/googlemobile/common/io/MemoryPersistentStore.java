/*
 * Keeps named records and keyed values in two in-memory hashtables, so nothing outlives the object
 * and flush has nothing to do.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import java.util.Hashtable;

public final class MemoryPersistentStore implements PersistentStore {
    private final Hashtable entries;
    private Hashtable records;

    public MemoryPersistentStore() {
        this.entries = new Hashtable();
        this.records = new Hashtable();
    }

    /**
     * A null record is stored as an empty array, and the returned count is the stored length.
     */
    public final synchronized int write(byte[] data, String file) {
        if (data == null) {
            data = new byte[0];
        }
        this.records.put(file, data);
        return data.length;
    }

    public final void flush() {
    }

    /**
     * Null deletes the key; the method returns true in every case.
     */
    public final boolean put(String key, byte[] data) {
        if (data == null) {
            this.entries.remove(key);
        } else {
            this.entries.put(key, data);
        }
        return true;
    }

    public final byte[] get(String key) {
        return (byte[]) this.entries.get(key);
    }

    public final byte[] read(String file) {
        return (byte[]) this.records.get(file);
    }
}
