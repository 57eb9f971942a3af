package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Only the input-side methods declare IOException. close, openOutputStream and putRecord declare
 * none.
 */
public interface RecordStream {
    void close();

    DataInputStream openInputStream() throws IOException;

    DataOutputStream openOutputStream();

    int readInt() throws IOException;

    long readLong() throws IOException;

    String readString() throws IOException;

    void putRecord(String key, String value);
}
