// Part of the local stand-in for the GData API server (see GDataServer): makes the placeholder
// thumbnails (a tiny one-colour PNG) and the fast-start MP4 served for stream URLs.
package gdata;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Media {

  private static final int SAMPLE_SIZE = 1024;
  private static final int TIMESCALE = 1000;

  private Media() {
  }

  /** A 4x3 PNG in a colour taken from the key, so each image looks different. */
  static byte[] png(String key) {
    // The colour comes from the key's hash alone, so a thumbnail shows no frame of the video,
    // unlike the real service's thumbnails.
    int rgb = key.hashCode() | 0x404040;
    ByteArrayOutputStream pixels = new ByteArrayOutputStream();
    try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
      for (int y = 0; y < 3; y++) {
        deflater.write(0);
        for (int x = 0; x < 4; x++) {
          deflater.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    Out png = new Out();
    png.bytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    png.chunk("IHDR", new Out().i32(4).i32(3).i8(8).i8(2).i8(0).i8(0).i8(0).toByteArray());
    png.chunk("IDAT", pixels.toByteArray());
    png.chunk("IEND", new byte[0]);
    return png.toByteArray();
  }

  /**
   * An MP4 of one video track lasting the given seconds, one sample of SAMPLE_SIZE bytes a
   * second, with the moov box (its sample tables) before the mdat box.
   */
  static byte[] mp4(int seconds) {
    byte[] ftyp = new Out().box("ftyp", new Out().str("isom").i32(512).str("isomiso2mp41"))
        .toByteArray();
    byte[] moov = moov(seconds, 0);
    moov = moov(seconds, ftyp.length + moov.length + 8);
    Out file = new Out();
    // Each sample holds only its index in the first byte and zeros after, so the stream has the
    // length, timing and layout of a video but no real picture, unlike the encoded video a real
    // stream URL serves.
    file.bytes(ftyp).bytes(moov).i32(8 + seconds * SAMPLE_SIZE).str("mdat");
    for (int i = 0; i < seconds; i++) {
      byte[] sample = new byte[SAMPLE_SIZE];
      sample[0] = (byte) i;
      file.bytes(sample);
    }
    return file.toByteArray();
  }

  private static byte[] moov(int seconds, int firstSample) {
    int duration = seconds * TIMESCALE;
    byte[] matrix = new Out().i32(0x10000).i32(0).i32(0).i32(0).i32(0x10000).i32(0).i32(0).i32(0)
        .i32(0x40000000).toByteArray();
    Out mvhd = new Out().i32(0).i32(0).i32(0).i32(TIMESCALE).i32(duration).i32(0x10000)
        .i16(0x100).bytes(new byte[10]).bytes(matrix).bytes(new byte[24]).i32(2);
    Out tkhd = new Out().i32(3).i32(0).i32(0).i32(1).i32(0).i32(duration).bytes(new byte[8])
        .i16(0).i16(0).i16(0).i16(0).bytes(matrix).i32(176 << 16).i32(144 << 16);
    Out mdhd = new Out().i32(0).i32(0).i32(0).i32(TIMESCALE).i32(duration).i16(0x55c4).i16(0);
    Out hdlr = new Out().i32(0).i32(0).str("vide").bytes(new byte[12]).str("VideoHandler")
        .i8(0);
    Out vmhd = new Out().i32(1).i16(0).bytes(new byte[6]);
    Out dref = new Out().i32(0).i32(1).box("url ", new Out().i32(1));
    Out sampleEntry = new Out().bytes(new byte[6]).i16(1).bytes(new byte[16]).i16(176).i16(144)
        .i32(0x480000).i32(0x480000).i32(0).i16(1).bytes(new byte[32]).i16(0x18).i16(-1);
    Out stsd = new Out().i32(0).i32(1).box("mp4v", sampleEntry);
    Out stts = new Out().i32(0).i32(1).i32(seconds).i32(TIMESCALE);
    Out stsc = new Out().i32(0).i32(1).i32(1).i32(1).i32(1);
    Out stsz = new Out().i32(0).i32(SAMPLE_SIZE).i32(seconds);
    Out stco = new Out().i32(0).i32(seconds);
    for (int i = 0; i < seconds; i++) {
      stco.i32(firstSample + i * SAMPLE_SIZE);
    }
    Out stbl = new Out().box("stsd", stsd).box("stts", stts).box("stsc", stsc).box("stsz", stsz)
        .box("stco", stco);
    Out minf = new Out().box("vmhd", vmhd).box("dinf", new Out().box("dref", dref))
        .box("stbl", stbl);
    Out mdia = new Out().box("mdhd", mdhd).box("hdlr", hdlr).box("minf", minf);
    Out trak = new Out().box("tkhd", tkhd).box("mdia", mdia);
    return new Out().box("moov", new Out().box("mvhd", mvhd).box("trak", trak)).toByteArray();
  }

  /** Big-endian writer for boxes and chunks. */
  private static final class Out extends ByteArrayOutputStream {
    private final DataOutputStream data = new DataOutputStream(this);

    Out i32(int value) {
      try {
        data.writeInt(value);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      return this;
    }

    Out i16(int value) {
      write(value >> 8);
      write(value);
      return this;
    }

    Out i8(int value) {
      write(value);
      return this;
    }

    Out bytes(byte[] bytes) {
      write(bytes, 0, bytes.length);
      return this;
    }

    Out str(String text) {
      return bytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    Out box(String type, Out content) {
      return i32(8 + content.size()).str(type).bytes(content.toByteArray());
    }

    void chunk(String type, byte[] content) {
      CRC32 crc = new CRC32();
      crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
      crc.update(content);
      i32(content.length).str(type).bytes(content).i32((int) crc.getValue());
    }
  }
}
