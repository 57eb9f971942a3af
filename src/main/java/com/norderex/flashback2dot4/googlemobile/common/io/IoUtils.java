/*
 * Static helpers that close connections and streams while ignoring IOException, and copy one
 * stream into another.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    /**
     * Upper-case hex characters, indexed by nibble value 0 to 15.
     */
    private static final char[] hexDigits;

    private IoUtils() {
    }

    public static void closeQuietly(HttpConnection connection) {
        if (connection != null) {
            connection.close();
        }
    }

    public static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Copies in 512-byte chunks until read returns -1; neither stream is flushed or closed here.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[512];
        while (true) {
            int n = in.read(buffer);
            if (n != -1) {
                out.write(buffer, 0, n);
            } else {
                return;
            }
        }
    }

    public static void closeQuietly(OutputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ioe) {
            }
        }
    }

    static {
        hexDigits = "0123456789ABCDEF".toCharArray();
    }
}
