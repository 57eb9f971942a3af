package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.IOException;

/**
 * write and read handle whole named records, while put and get handle keyed values.
 */
public interface PersistentStore {

    /**
     * getType carries a numeric code that callers can use to tell failures apart.
     */
    public static class PersistentStoreException extends IOException {
        private final int type;

        public PersistentStoreException(String message, int type) {
            super(message);
            this.type = type;
        }

        public int getType() {
            return this.type;
        }
    }

    int write(byte[] data, String name);

    void flush();

    boolean put(String key, byte[] data);

    byte[] get(String key);

    byte[] read(String name);
}
