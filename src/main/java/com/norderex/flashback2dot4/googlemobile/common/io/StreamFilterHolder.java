/*
 * Holds one process-wide StreamFilter in a singleton and applies it to each stream passed to
 * applyFilter.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.IOException;
import java.io.InputStream;

public final class StreamFilterHolder {

    private StreamFilter filter;
    private static final StreamFilterHolder instance;

    private StreamFilterHolder() {
    }

    /**
     * setFilter must be called first, since with no filter set this call throws
     * NullPointerException.
     */
    public static InputStream applyFilter(InputStream in) throws IOException {
        return instance.filter.filter(in);
    }

    public static void setFilter(StreamFilter filter) {
        instance.filter = filter;
    }

    static {
        instance = new StreamFilterHolder();
    }
}
