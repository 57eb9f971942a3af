package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A media item.
 */
public final class VideoInfo extends
    com.google.protobuf.f {
  /**
   * The char constructor leaves stream_ unset. The static block below fills it after the
   * descriptor hook runs.
   */
  private static final VideoInfo defaultInstance = new VideoInfo('\0');

  static {
    ProtoDescriptors.init();
    defaultInstance.stream_ = Stream2.getDefaultInstance();
  }

  // Use VideoInfoBuilder to construct.
  VideoInfo() {
    this((byte) 0);
  }

  /**
   * Builder-made instances start with Stream2's default, so getStream() is non-null even when
   * hasTitle is false.
   */
  private VideoInfo(byte unused) {
    stream_ = Stream2.getDefaultInstance();
  }

  private VideoInfo(char unused) {}
  
  /**
   * Optional field stream = 1;
   */
  boolean hasTitle;
  /**
   * hasTitle is the presence flag for field 1, stream_.
   */
  Stream2 stream_;
  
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
    
    final boolean result = true;
        if (!hasTitle || !getStream().isComplete()) return false;
    for (Person element : getPosterList()) {
      if (!element.isInitialized()) return false;
    }
    for (CastMember element : getGenreList()) {
      if (!element.isInitialized()) return false;
    }
    for (CastMember element : getCastList()) {
      if (!element.isInitialized()) return false;
    }
    return result;
  }
  
  /**
   * -1 marks an uncomputed size. j() caches it on the first call, so the fields must not change
   * after that.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int j() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (hasTitle) {
      size += com.google.protobuf.CodedOutputStream
        .b(1, getStream());
    }
    if (hasSubtitle) {
      size += com.google.protobuf.CodedOutputStream
        .b(2, getSubtitle());
    }
    // Each repeated entry is sized as its own embedded message under its field number: 3 for
    // posters, 4 for genres, 5 for cast.
    for (Person opt : getPosterList()) {
      size += com.google.protobuf.CodedOutputStream
        .b(3, opt);
    }
    for (CastMember itm : getGenreList()) {
      size += com.google.protobuf.CodedOutputStream
        .b(4, itm);
    }
    for (CastMember itm : getCastList()) {
      size += com.google.protobuf.CodedOutputStream
        .b(5, itm);
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void a(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fields are written in field-number order, the same order j() sums them.
    j();
    if (hasTitle) {
      output.a(1, getStream());
    }
    if (hasSubtitle) {
      output.a(2, getSubtitle());
    }
    for (Person opt : getPosterList()) {
      output.a(3, opt);
    }
    for (CastMember itm : getGenreList()) {
      output.a(4, itm);
    }
    for (CastMember itm : getCastList()) {
      output.a(5, itm);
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
    return ((VideoInfoBuilder) VideoInfoBuilder.create().a(input)).build2();
  }
  
  /**
   * Optional field stream = 1;
   */
  public final boolean getHasTitle() {
    return hasTitle;
  }
  /**
   * Optional field stream = 1;
   */
  public final Stream2 getStream() {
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
    // Returns the stored list itself. After build2 it is either the shared empty list or an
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
