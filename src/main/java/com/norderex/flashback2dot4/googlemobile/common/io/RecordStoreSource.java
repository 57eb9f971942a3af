package com.norderex.flashback2dot4.googlemobile.common.io;

/**
 * A Flag that can also open named record streams.
 */
public interface RecordStoreSource extends Flag {
    RecordStream openRecord(String name, boolean create);
}
