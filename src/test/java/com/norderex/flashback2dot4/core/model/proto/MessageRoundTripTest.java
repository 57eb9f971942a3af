/*
 * Builds protobuf wire bytes by hand and checks that the generated messages parse them, merge a
 * repeated singular message field, and skip unknown fields. The written canonical bytes must parse
 * back to the same bytes. Truncated input, and input lacking a required field, must throw
 * InvalidProtocolBufferException.
 */
package com.norderex.flashback2dot4.core.model.proto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class MessageRoundTripTest {

    @Test
    public void videoInfoMergesItsStreamsAndReadsBackWhatItWrites() throws IOException {
        // Tag bytes follow the wire format, field number times 8 plus 2 for length-delimited: 10,
        // 18, 26, 42 and 74 are fields 1, 2, 3, 5 and 9.
        byte[] stream = field(10, str(10, "hd"), str(18, "http://v/hd"), str(26, "720p"));
        byte[] poster = field(26, str(10, "Ann"), str(18, "director"));
        byte[] cast = field(42, str(10, "Bob"), str(18, "lead"));
        // A second stream field merges into the first; an unknown field 9 is skipped.
        byte[] input = bytes(field(10, str(10, "hd"), str(18, "http://v/old")), str(74, "x"),
                field(10, str(18, "http://v/hd"), str(26, "720p")), poster, cast);

        byte[] written = write(VideoInfo.parseFrom(new ByteArrayInputStream(input)));

        // The expected output is the merged stream first, then poster and cast, with field 9 gone.
        assertArrayEquals(bytes(stream, poster, cast), written);
        assertArrayEquals(written, write(VideoInfo.parseFrom(new ByteArrayInputStream(written))));
        // Cut inside the cast member, or without the required stream.
        for (byte[] bad : new byte[][] {Arrays.copyOf(written, written.length - 3),
                bytes(poster, cast)}) {
            assertThrows(InvalidProtocolBufferException.class,
                    () -> VideoInfo.parseFrom(new ByteArrayInputStream(bad)));
        }
    }

    @Test
    public void serverReplyKeepsItsErrorCode() throws IOException {
        byte[] written = write(Notification.ServerReply.newBuilder()
                .setErrorCode(Notification.ServerReply.ErrorCode.SERVER_ERROR).buildPartial());

        // Tag 8 is field 1 as a varint, followed by the enum value's number.
        assertArrayEquals(new byte[] {8, 1}, written);
        assertArrayEquals(written,
                write(Notification.ServerReply.parseFrom(new ByteArrayInputStream(written))));
    }

    private static byte[] write(com.google.protobuf.MessageLite message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        message.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] bytes(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /**
     * Handles only single-byte tags and lengths. A body of 128 bytes or more, or a tag above 127,
     * would need a multi-byte varint and would produce wrong bytes.
     */
    private static byte[] field(int tag, byte[]... parts) {
        byte[] body = bytes(parts);
        return bytes(new byte[] {(byte) tag, (byte) body.length}, body);
    }

    private static byte[] str(int tag, String text) {
        return field(tag, text.getBytes(StandardCharsets.UTF_8));
    }
}
