// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the protobuf wire format from an InputStream (CodedInputStream). An embedded message is
 * read within a limit set from its length.
 */
public final class d {
    private static final int NO_LIMIT = Integer.MAX_VALUE;

    private final InputStream in;
    private int position;
    private int limit = NO_LIMIT;

    d(InputStream in) {
        this.in = in;
    }

    /**
     * The next tag, or 0 at the end of the input or of the current embedded message.
     */
    public int a() throws IOException {
        if (position == limit) {
            return 0;
        }
        int first = in.read();
        if (first < 0) {
            if (limit != NO_LIMIT) {
                throw truncated();
            }
            return 0;
        }
        position++;
        int tag = (int) varint(first);
        if (tag >>> 3 == 0) {
            throw new InvalidProtocolBufferException("invalid tag " + tag);
        }
        return tag;
    }

    /**
     * Skips the field of an unknown tag. Returns false for an end-group tag.
     */
    public boolean b(int tag) throws IOException {
        switch (tag & 7) {
            case 0:
                varint(read());
                return true;
            case 1:
                bytes(8);
                return true;
            case 2:
                bytes(c());
                return true;
            case 3:
                int inner;
                do {
                    inner = a();
                } while (inner != 0 && b(inner));
                if (inner != (tag & ~7 | 4)) {
                    throw new InvalidProtocolBufferException("unterminated group");
                }
                return true;
            case 4:
                return false;
            case 5:
                bytes(4);
                return true;
            default:
                throw new InvalidProtocolBufferException("invalid wire type in tag " + tag);
        }
    }

    /**
     * A varint as a 32-bit int (an enum number or a length).
     */
    public int c() throws IOException {
        return (int) varint(read());
    }

    public String d() throws IOException {
        return new String(bytes(c()), StandardCharsets.UTF_8);
    }

    /**
     * Reads a length-delimited embedded message into builder.
     */
    public void a(k builder, e extensionRegistry) throws IOException {
        int length = c();
        if (length < 0 || length > limit - position) {
            throw truncated();
        }
        int outer = limit;
        limit = position + length;
        builder.b(this, extensionRegistry);
        if (position != limit) {
            throw new InvalidProtocolBufferException("embedded message ended early");
        }
        limit = outer;
    }

    private int read() throws IOException {
        int value = position == limit ? -1 : in.read();
        if (value < 0) {
            throw truncated();
        }
        position++;
        return value;
    }

    private long varint(int first) throws IOException {
        long result = first & 0x7f;
        for (int shift = 7, next = first; (next & 0x80) != 0; shift += 7) {
            if (shift > 63) {
                throw new InvalidProtocolBufferException("malformed varint");
            }
            next = read();
            result |= (long) (next & 0x7f) << shift;
        }
        return result;
    }

    private byte[] bytes(int length) throws IOException {
        if (length < 0 || length > limit - position) {
            throw truncated();
        }
        byte[] data = in.readNBytes(length);
        if (data.length != length) {
            throw truncated();
        }
        position += length;
        return data;
    }

    private static InvalidProtocolBufferException truncated() {
        return new InvalidProtocolBufferException("message truncated");
    }
}
