package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A media item.
 */
public final class VideoInfo extends
    com.google.protobuf.GeneratedMessageLite {
  /**
   * The char constructor leaves stream_ unset. The static block below fills it after the
   * descriptor hook runs.
   */
  private static final VideoInfo defaultInstance = new VideoInfo('\0');

  static {
    ProtoDescriptors.internalForceInit();
    defaultInstance.stream_ = Stream.getDefaultInstance();
  }

  // Use VideoInfoBuilder to construct.
  VideoInfo() {
    this((byte) 0);
  }

  /**
   * Builder-made instances start with Stream's default, so getStream() is non-null even when
   * hasStream is false.
   */
  private VideoInfo(byte unused) {
    stream_ = Stream.getDefaultInstance();
  }

  private VideoInfo(char unused) {}
  
  /**
   * Optional field stream = 1;
   */
  boolean hasStream;
  /**
   * hasStream is the presence flag for field 1, stream_.
   */
  Stream stream_;
  
  /**
   * Optional field subtitle = 2;
   */
  boolean hasSubtitle;
  String subtitle_ = "";
  
  public static VideoInfo getDefaultInstance() {
    return defaultInstance;
  }
  
  /**
   * Field 1 must be present and hold both a name and a link. Every poster, genre and cast entry
   * must pass its own check, and empty lists pass.
   */
  public final boolean isInitialized() {
    if (!hasStream || !getStream().isInitialized()) return false;
    for (Person element : getPosterList()) {
      if (!element.isInitialized()) return false;
    }
    for (CastMember element : getGenreList()) {
      if (!element.isInitialized()) return false;
    }
    for (CastMember element : getCastList()) {
      if (!element.isInitialized()) return false;
    }
    return true;
  }
  
  /**
   * -1 marks an uncomputed size. getSerializedSize() caches it on the first call, so the fields
   * must not change after that.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (hasStream) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, getStream());
    }
    if (hasSubtitle) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getSubtitle());
    }
    // Each repeated entry is sized as its own embedded message under its field number: 3 for
    // posters, 4 for genres, 5 for cast.
    for (Person opt : getPosterList()) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, opt);
    }
    for (CastMember itm : getGenreList()) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, itm);
    }
    for (CastMember itm : getCastList()) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(5, itm);
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order, the same order getSerializedSize() sums them.
    getSerializedSize();
    if (hasStream) {
      output.writeMessage(1, getStream());
    }
    if (hasSubtitle) {
      output.writeString(2, getSubtitle());
    }
    for (Person opt : getPosterList()) {
      output.writeMessage(3, opt);
    }
    for (CastMember itm : getGenreList()) {
      output.writeMessage(4, itm);
    }
    for (CastMember itm : getCastList()) {
      output.writeMessage(5, itm);
    }
  }
  
  /**
   * Creates and returns a VideoInfo from an InputStream.
   *
   * @param input The InputStream to read from.
   * @return A VideoInfo instance.
   * @throws IOException for both stream errors and parse errors.
   */
  public static VideoInfo parseFrom(java.io.InputStream input)
      throws IOException {
    // A malformed stream and a message missing required fields both surface as IOException.
    // InvalidProtocolBufferException is a subclass of IOException.
    return VideoInfoBuilder.create().mergeFrom(input).buildParsed();
  }

  @Override
  public final VideoInfo getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final VideoInfoBuilder newBuilderForType() {
    return VideoInfoBuilder.create();
  }

  @Override
  public final VideoInfoBuilder toBuilder() {
    return VideoInfoBuilder.create().mergeFrom(this);
  }
  
  /**
   * Optional field stream = 1;
   */
  public final boolean getHasStream() {
    return hasStream;
  }
  /**
   * Optional field stream = 1;
   */
  public final Stream getStream() {
    return stream_;
  }
  
  /**
   * Optional field subtitle = 2;
   */
  public final boolean getHasSubtitle() {
    return hasSubtitle;
  }
  /**
   * Optional field subtitle = 2;
   */
  public final String getSubtitle() {
    return subtitle_;
  }
  
  /**
   * Repeated field poster = 3;
   */
  java.util.List<Person> posterList_ = java.util.Collections.emptyList();
  /**
   * Repeated field poster = 3;
   */
  public final java.util.List<Person> getPosterList() {
    // Returns the stored list itself. After buildParsed it is either the shared empty list or an
    // unmodifiable view.
    return posterList_;
  }
  
  /**
   * Repeated field genre = 4;
   */
  java.util.List<CastMember> genreList_ = java.util.Collections.emptyList();
  /**
   * Repeated field genre = 4;
   */
  public final java.util.List<CastMember> getGenreList() {
    return genreList_;
  }
  
  /**
   * Repeated field cast = 5;
   */
  java.util.List<CastMember> castList_ = java.util.Collections.emptyList();
  /**
   * Repeated field cast = 5;
   */
  public final java.util.List<CastMember> getCastList() {
    return castList_;
  }
}
