/*
 * Keeps string-keyed byte arrays in memory and saves them all as one record named "Preferences" in
 * the given PersistentStore. The record is read and parsed lazily on the first put or get; put
 * marks the cache dirty, and flush serializes the whole table back and clears the flag. Every
 * method is synchronized on the instance, so the cache and the dirty flag change together.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import com.norderex.flashback2dot4.googlemobile.common.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class PreferencesStore {
    private Hashtable cache;
    private boolean dirty;
    private final PersistentStore store;

    public PreferencesStore(PersistentStore store) {
        this.cache = null;
        this.dirty = false;
        this.store = store;
    }

    /**
     * Format: an unsigned short entry count, then for each entry a UTF key, an unsigned short
     * length and that many bytes. On a read error the entries parsed so far are kept and the error
     * is logged.
     */
    private static Hashtable parseEntries(byte[] data) {
        DataInput input = new DataInputStream(new ByteArrayInputStream(data));
        Hashtable entries = new Hashtable();
        try {
            int entryCount = input.readUnsignedShort();
            for (int entry = 0; entry < entryCount; entry++) {
                String key = input.readUTF();
                byte[] value = new byte[input.readUnsignedShort()];
                input.readFully(value);
                entries.put(key, value);
            }
        } catch (IOException e) {
            Logger.log("FLASH", e);
        }
        return entries;
    }

    private synchronized void load() {
        if (this.cache == null) {
            byte[] data = this.store.read("Preferences");
            if (data != null) {
                this.cache = parseEntries(data);
            } else {
                // A missing record is created as 2000 zero bytes, whose first two bytes parse as
                // an entry count of zero.
                this.store.write(new byte[2000], "Preferences");
                this.cache = new Hashtable();
            }
            // The freshly loaded cache matches the store, so there is nothing to write yet.
            this.dirty = false;
        }
    }

    public final synchronized void flush() {
        if (this.dirty) {
            try {
                Hashtable entries = this.cache;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                DataOutput output = new DataOutputStream(stream);
                // Counts and lengths are written as 16 bits and read back unsigned, so each must
                // stay within 0 to 65535 to round-trip.
                output.writeShort(entries.size());
                Enumeration keys = entries.keys();
                while (keys.hasMoreElements()) {
                    String key = (String) keys.nextElement();
                    byte[] data = (byte[]) entries.get(key);
                    if (data == null) {
                        data = new byte[0];
                    }
                    output.writeUTF(key);
                    output.writeShort(data.length);
                    output.write(data);
                }
                byte[] allData = stream.toByteArray();
                // Pad small records to the fixed size reserved in load()
                if (allData.length <= 2000) {
                    // A 30-byte record, for example, becomes 30 data bytes followed by 1970 zeros;
                    // the zero tail lies past the entry count and is never parsed. Records over
                    // 2000 bytes are written unpadded.
                    byte[] tmp = new byte[2000];
                    System.arraycopy(allData, 0, tmp, 0, allData.length);
                    allData = tmp;
                }
                this.store.write(allData, "Preferences");
            } catch (IOException e) {
                Logger.log("FLASH", e);
            }
            // Cleared even when serialization failed, so nothing is written again until a later
            // put marks the cache dirty.
            this.dirty = false;
        }
    }

    /**
     * Returns false only when asked to remove an absent key, yet the cache is marked dirty even
     * then.
     */
    public final synchronized boolean put(String key, byte[] data) {
        boolean result;
        result = true;
        load();
        this.dirty = true;
        if (data == null) {
            if (this.cache.remove(key) == null) {
                result = false;
            }
        } else {
            this.cache.put(key, data);
        }
        return result;
    }

    public final synchronized byte[] get(String key) {
        load();
        return (byte[]) this.cache.get(key);
    }
}
