// Stand-in for the ProGuard-renamed protobuf lite runtime that core.model.proto calls.
package com.google.protobuf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the protobuf wire format straight to an OutputStream: a field is a varint tag
 * (number << 3 | wire type), then a varint, or a varint length and that many bytes (type 2).
 */
public final class CodedOutputStream {
    private final OutputStream out;

    public CodedOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * Size of a tag.
     */
    public static int b(int fieldNumber) {
        return d(fieldNumber << 3);
    }

    /**
     * Size of a varint, the value read as unsigned 32 bits as c(int) writes it.
     */
    public static int d(int value) {
        int bits = 32 - Integer.numberOfLeadingZeros(value);
        return bits == 0 ? 1 : (bits + 6) / 7;
    }

    public static int b(int fieldNumber, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return b(fieldNumber) + d(length) + length;
    }

    public static int b(int fieldNumber, f message) {
        int length = message.j();
        return b(fieldNumber) + d(length) + length;
    }

    public void a(int fieldNumber, int wireType) throws IOException {
        c(fieldNumber << 3 | wireType);
    }

    public void c(int value) throws IOException {
        while ((value & ~0x7f) != 0) {
            out.write(value & 0x7f | 0x80);
            value >>>= 7;
        }
        out.write(value);
    }

    public void a(int fieldNumber, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        a(fieldNumber, 2);
        c(bytes.length);
        out.write(bytes);
    }

    public void a(int fieldNumber, f message) throws IOException {
        a(fieldNumber, 2);
        c(message.j());
        message.a(this);
    }
}
