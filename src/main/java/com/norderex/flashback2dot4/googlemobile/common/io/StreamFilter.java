package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * May return the same stream or a wrapper. Callers read only the returned stream.
 */
public interface StreamFilter {
    InputStream filter(InputStream inputStream) throws IOException;
}
