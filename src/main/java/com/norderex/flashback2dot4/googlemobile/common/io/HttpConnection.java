/*
 * One HTTP connection that callers set up with headers, use through data streams, inspect through
 * its response code, type and length, and release with close.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Only the input-side methods declare IOException. close, openOutputStream and setHeader declare
 * none.
 */
public interface HttpConnection {
    void close();

    DataInputStream openInputStream() throws IOException;

    DataOutputStream openOutputStream();

    int getResponseCode() throws IOException;

    /**
     * The length is a long, so bodies above the int range can be reported.
     */
    long getContentLength() throws IOException;

    String getContentType() throws IOException;

    void setHeader(String key, String value);
}
