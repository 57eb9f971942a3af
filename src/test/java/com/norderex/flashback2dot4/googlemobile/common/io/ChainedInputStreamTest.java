package com.norderex.flashback2dot4.googlemobile.common.io;

import static org.junit.Assert.assertEquals;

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
        assertEquals("bcd", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
        assertEquals(-1, in.read());
    }

    private static InputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.US_ASCII));
    }
}
