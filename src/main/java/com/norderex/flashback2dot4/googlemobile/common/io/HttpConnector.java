/*
 * Adds to Flag a factory that opens an HttpConnection for a URL, with a boolean post argument.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

/**
 * A Flag that can also open HTTP connections.
 */
public interface HttpConnector extends Flag {
    HttpConnection open(String url, boolean post);
}
