/*
 * Checks that ChainedInputStream reads its streams back to back, passing over empty ones. It also
 * checks that a null element ends the data while close still reaches the streams listed after the
 * null.
 */
package com.norderex.flashback2dot4.googlemobile.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ChainedInputStreamTest {

    @Test
    public void readsItsStreamsInOrder() throws IOException {
        InputStream in = new ChainedInputStream(stream("ab"), stream(""), stream("cd"));

        assertEquals('a', in.read());
        // readAllBytes continues from the first stream's remaining "b", through the empty stream,
        // into "cd".
        assertEquals("bcd", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        assertEquals(-1, in.read());
    }

    @Test
    public void aNullElementEndsReadingAndCloseStillClosesTheStreamsAfterIt() throws IOException {
        boolean[] closed = {false};
        // The overridden close only records that it was called. The stream's single byte is never
        // read, because the null comes before it.
        InputStream last = new ByteArrayInputStream(new byte[] {1}) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        InputStream in = new ChainedInputStream(new InputStream[] {stream("a"), null, last});

        // Only "a" comes back, because the null stops reading before the last stream.
        assertEquals("a", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        in.close();
        assertTrue(closed[0]);
    }

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }
}
