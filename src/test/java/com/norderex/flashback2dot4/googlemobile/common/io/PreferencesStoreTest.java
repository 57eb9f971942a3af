/*
 * Checks that flush writes a PreferencesStore's values into its record store, so a second
 * PreferencesStore on the same MemoryPersistentStore reads them back, and that a key set to null
 * is gone after reopening.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PreferencesStoreTest {

    @Test
    public void flushedValuesReadBackThroughANewStoreOnTheSameRecords() {
        MemoryPersistentStore records = new MemoryPersistentStore();
        PreferencesStore preferences = new PreferencesStore(records);
        preferences.put("kept", new byte[] {1, 2, 3});
        preferences.put("removed", new byte[] {4});
        // Putting null after a value removes the key, so the reopened store returns null for it.
        preferences.put("removed", null);
        preferences.flush();

        PreferencesStore reopened = new PreferencesStore(records);
        assertArrayEquals(new byte[] {1, 2, 3}, reopened.get("kept"));
        assertNull(reopened.get("removed"));
    }
}
