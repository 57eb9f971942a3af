/*
 * Tests that OffsetParser.parse turns an MP4 stream into a map from whole seconds to the byte
 * offsets of chunks, using minimal files built byte by byte with box, ints and concat. One test
 * puts the moov index before mdat and the other puts it after. The second test also checks that a
 * file cut off inside a trailing index throws IOException rather than returning a partial map.
 */
package com.norderex.flashback2dot4.core.player.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class OffsetParserTest {

    private static final byte[] FTYP = box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII));

    /** A 2 s track at timescale 1000: four 500 ms samples of 100 bytes, two per chunk. */
    private static byte[] moov(int firstChunk) {
        return box("moov", box("trak", box("mdia",
                box("mdhd", ints(0, 0, 0, 1000, 2000, 0)),
                box("minf", box("stbl",
                        box("stts", ints(0, 1, 4, 500)),
                        box("stsc", ints(0, 1, 1, 2, 1)),
                        box("stsz", ints(0, 100, 4)),
                        box("stco", ints(0, 2, firstChunk, firstChunk + 200)))))));
    }

    @Test
    public void mapsSecondsToOffsetsOfAFastStartFile() throws IOException {
        // The media data starts after ftyp, moov and the 8-byte mdat header. moov(0) has the same
        // length as moov(data), since only an int value changes, so the length can be measured
        // before the offset is known.
        int data = FTYP.length + moov(0).length + 8;
        byte[] file = concat(concat(FTYP, moov(data)), box("mdat", new byte[400]));

        assertEquals(expected(data), OffsetParser.parse(new ByteArrayInputStream(file)));
    }

    @Test
    public void findsTheIndexAfterTheDataOnlyOnceItHasArrived() throws IOException {
        // Here mdat follows ftyp directly, so its data starts at 16 + 8 = 24.
        int data = FTYP.length + 8;
        byte[] file = concat(concat(FTYP, box("mdat", new byte[400])), moov(data));

        assertEquals(expected(data), OffsetParser.parse(new ByteArrayInputStream(file)));
        try {
            // Dropping the last 10 bytes cuts into stco, the final box of the trailing moov.
            OffsetParser.parse(new ByteArrayInputStream(Arrays.copyOf(file, file.length - 10)));
            fail("parsed a file whose index is cut off");
        } catch (IOException expected) {
        }
    }

    /**
     * Chunk 0 starts at second 0. Chunk 1 begins with sample 2, which starts at 2 * 500 ms = 1000
     * ms, so second 1 maps to data + 200.
     */
    private static Map<Integer, Integer> expected(int data) {
        Map<Integer, Integer> offsets = new TreeMap<Integer, Integer>();
        offsets.put(0, data);
        offsets.put(1, data + 200);
        return offsets;
    }

    private static byte[] box(String type, byte[]... children) {
        byte[] body = new byte[0];
        for (byte[] child : children) {
            body = concat(body, child);
        }
        // The size field counts its own 4 bytes and the 4-byte type, so FTYP, with its 4-byte
        // body, is 16 bytes.
        return concat(concat(ints(body.length + 8), type.getBytes(StandardCharsets.US_ASCII)), body);
    }

    private static byte[] ints(int... values) {
        // ByteBuffer writes big-endian by default, which is the byte order MP4 box fields use.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(a);
        out.writeBytes(b);
        return out.toByteArray();
    }
}
