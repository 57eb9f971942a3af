/*
 * parse walks the top-level boxes of an MP4 stream, skipping each one until moov, reads moov
 * wholly into memory and hands it to readBoxes. readBoxes slices the box tree into a map of leaf
 * boxes by type for each track. addTrack turns each track's sample tables into second-to-offset
 * entries in one shared sorted map, where merging with min keeps the earliest offset among the
 * tracks. Any malformed table surfaces as an IOException.
 */
package com.norderex.flashback2dot4.core.player.mp4;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Reads the index (moov box) of an MPEG4 file and maps each second of playback to the byte offset
 * of its first sample, the smallest over all tracks. The boxes before moov are skipped, so the map
 * is ready as soon as the index has arrived: early in a fast-start file, only at the end otherwise.
 */
public final class OffsetParser {

    /**
     * Boxes whose bodies are entered without starting a new map, so their leaves join the
     * enclosing trak's map.
     */
    private static final List<String> CONTAINERS = Arrays.asList("mdia", "minf", "stbl");

    private OffsetParser() {
    }

    /**
     * @throws IOException when the stream ends before the whole moov box, or the box is malformed
     */
    public static SortedMap<Integer, Integer> parse(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        while (true) {
            // Sizes are unsigned 32-bit, so the int is masked into a long; size 1 means a 64-bit
            // size follows the type.
            long size = data.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            data.readFully(type);
            long header = 8;
            if (size == 1) {
                size = data.readLong();
                header = 16;
            }
            // Size 0 means the box runs to the end of the file, so no moov follows it.
            if (size == 0) {
                throw new EOFException("no moov box");
            }
            // The body is read into one array, so its length must fit an int; a size smaller than
            // its own header is impossible.
            if (size < header || size - header > Integer.MAX_VALUE) {
                throw new IOException("bad box size " + size);
            }
            if (new String(type, StandardCharsets.US_ASCII).equals("moov")) {
                byte[] moov = new byte[(int) (size - header)];
                data.readFully(moov);
                SortedMap<Integer, Integer> offsets = new TreeMap<Integer, Integer>();
                try {
                    readBoxes(ByteBuffer.wrap(moov), new HashMap<String, ByteBuffer>(), offsets);
                } catch (RuntimeException e) {
                    throw new IOException("malformed moov box", e);
                }
                return offsets;
            }
            // skipNBytes throws EOFException if the stream ends before the box does.
            data.skipNBytes(size - header);
        }
    }

    /**
     * Puts the leaf boxes of parent into boxes by type, descending into containers. Each trak gets
     * its own map and is added to offsets.
     */
    private static void readBoxes(ByteBuffer parent, Map<String, ByteBuffer> boxes, SortedMap<Integer, Integer> offsets) throws IOException {
        while (parent.remaining() >= 8) {
            long size = parent.getInt() & 0xffffffffL;
            byte[] typeBytes = new byte[4];
            parent.get(typeBytes);
            String type = new String(typeBytes, StandardCharsets.US_ASCII);
            int header = 8;
            if (size == 1) {
                size = parent.getLong();
                header = 16;
            } else if (size == 0) {
                // A nested size 0 means the box fills the rest of its parent: with a header of 8,
                // size - header equals remaining.
                size = parent.remaining() + 8L;
            }
            if (size < header || size - header > parent.remaining()) {
                throw new IOException("bad size of box " + type);
            }
            // body shares parent's bytes, starting at parent's current position; parent then moves
            // past the body so that the loop reads the next sibling.
            ByteBuffer body = parent.slice();
            body.limit((int) (size - header));
            parent.position(parent.position() + body.limit());
            if (type.equals("trak")) {
                // A fresh map per track keeps one track's tables from mixing with another's;
                // within a map, a later box of the same type replaces an earlier one.
                Map<String, ByteBuffer> track = new HashMap<String, ByteBuffer>();
                readBoxes(body, track, offsets);
                addTrack(track, offsets);
            } else if (CONTAINERS.contains(type)) {
                readBoxes(body, boxes, offsets);
            } else {
                boxes.put(type, body);
            }
        }
    }

    /**
     * Walks the track's chunks (stco or co64, stsc) and samples (stsz, stts), keeping for each
     * second the offset of its first sample. Tracks without sample tables are left out.
     */
    private static void addTrack(Map<String, ByteBuffer> boxes, SortedMap<Integer, Integer> offsets) {
        ByteBuffer mdhd = boxes.get("mdhd");
        ByteBuffer stts = boxes.get("stts");
        ByteBuffer stsc = boxes.get("stsc");
        ByteBuffer stsz = boxes.get("stsz");
        ByteBuffer stco = boxes.get("stco");
        ByteBuffer co64 = boxes.get("co64");
        if (mdhd == null || stts == null || stsc == null || stsz == null || (stco == null && co64 == null)) {
            return;
        }
        // Full boxes start with a version byte and three flag bytes; mdhd version 1 has 64-bit times.
        long timescale = mdhd.getInt(mdhd.get(0) == 1 ? 20 : 12) & 0xffffffffL;
        // Entry counts sit right after the version and flags, at offset 4, and the tables start at
        // 8: 4 bytes per entry for stco, 8 for co64.
        int chunkCount = (co64 != null ? co64 : stco).getInt(4);
        int stscCount = stsc.getInt(4);
        // stsz holds one size for all samples at offset 4, or 0 when the sizes are listed per
        // sample from offset 12.
        int fixedSize = stsz.getInt(4);
        int chunkEntry = 0;
        int timeEntry = -1;
        long timeLeft = 0;
        long time = 0;
        int sample = 0;
        int lastSecond = -1;
        for (int chunk = 0; chunk < chunkCount; chunk++) {
            // stsc entries hold the 1-based first chunk of each run of equal chunks.
            while (chunkEntry + 1 < stscCount && stsc.getInt(8 + 12 * (chunkEntry + 1)) <= chunk + 1) {
                chunkEntry++;
            }
            int samplesInChunk = stsc.getInt(8 + 12 * chunkEntry + 4);
            long offset = co64 != null ? co64.getLong(8 + 8 * chunk) : stco.getInt(8 + 4 * chunk) & 0xffffffffL;
            for (int i = 0; i < samplesInChunk; i++) {
                // Each stts entry is 8 bytes, a count and a delta; the loop moves to the next
                // entry once the current count is used up, skipping entries whose count is 0.
                while (timeLeft == 0) {
                    timeEntry++;
                    timeLeft = stts.getInt(8 + 8 * timeEntry) & 0xffffffffL;
                }
                // Example: timescale 1000 and delta 40 put samples 0 to 24 in second 0; sample 25
                // starts at time 1000, second 1, and only its offset is recorded for that second.
                int second = (int) (time / timescale);
                if (second > lastSecond) {
                    // lastSecond only rises, so only the first sample of each second in this track
                    // counts; merge keeps the smaller offset when another track has already
                    // recorded that second.
                    offsets.merge(second, (int) offset, Math::min);
                    lastSecond = second;
                }
                time += stts.getInt(8 + 8 * timeEntry + 4) & 0xffffffffL;
                timeLeft--;
                // The samples of a chunk are stored back to back, so each sample's size moves the
                // offset on to the next one.
                offset += fixedSize != 0 ? fixedSize : stsz.getInt(12 + 4 * sample);
                sample++;
            }
        }
    }
}
