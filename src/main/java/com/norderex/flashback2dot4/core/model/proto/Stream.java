/*
 * Holds a protobuf lite message with a stream's name, link and quality as strings in fields 1 to
 * 3, each with a has flag for presence. The strings start empty, and only the builder sets them,
 * through the package-private fields. newBuilder, toBuilder and getDefaultInstanceForType tie the
 * message to StreamBuilder and to one shared empty default instance. getSerializedSize caches the
 * encoded length, and writeTo emits the present fields.
 */
package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Description of a stream.
 */
public final class Stream extends
    com.google.protobuf.GeneratedMessageLite {
  /**
   * The shared default instance has no fields set, and all strings are empty.
   */
  private static final Stream defaultInstance = new Stream('\0');

  static {
    // Calls ProtoDescriptors.internalForceInit() when the class loads. Static initializers run in
    // order, so defaultInstance already exists by then.
    ProtoDescriptors.internalForceInit();
  }

  // Use Stream.newBuilder() to construct.
  Stream() {
    // The byte and char constructors only give distinct signatures for ordinary and
    // default-instance creation; neither sets any field.
    this((byte) 0);
  }

  private Stream(byte unused) {}

  private Stream(char unused) {}
  
  /**
   * A stream name.
   *
   * Optional field name = 1;
   */
  boolean hasName;
  /**
   * The strings are never null. Presence is tracked only by the has flags.
   */
  String name_ = "";
  
  /**
   * A stream link.
   *
   * Optional field link = 2;
   */
  boolean hasLink;
  String link_ = "";
  
  /**
   * A stream quality.
   *
   * Optional field quality = 3;
   */
  boolean hasQuality;
  String quality_ = "";
  
  /**
   * Always the same instance, with no has flag set.
   */
  public static Stream getDefaultInstance() {
    return defaultInstance;
  }
  
  /**
   * Name and link are required and quality is optional. VideoInfo.isInitialized uses this for
   * field 1.
   */
  public final boolean isInitialized() {
    // A stream with a name and link but no quality still counts as initialized.
    return hasName && hasLink;
  }
  
  /**
   * -1 means the size has not been computed yet. Once getSerializedSize() runs, the fields
   * must not change.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    // A name "ab" alone costs one tag byte (1 << 3 | 2 = 10), one length byte and two data bytes,
    // 4 in total.
    if (hasName) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getName());
    }
    if (hasLink) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getLink());
    }
    if (hasQuality) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(3, getQuality());
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // The size is cached before writing, and fields go out as 1, 2, 3.
    getSerializedSize();
    if (hasName) {
      output.writeString(1, getName());
    }
    if (hasLink) {
      output.writeString(2, getLink());
    }
    if (hasQuality) {
      output.writeString(3, getQuality());
    }
  }
  
  public static StreamBuilder newBuilder() {
    return StreamBuilder.create();
  }
  /**
   * Starts from the prototype's present fields. Passing the default instance gives an empty
   * builder.
   */
  public static StreamBuilder newBuilder(Stream prototype) {
    return StreamBuilder.create().mergeFrom(prototype);
  }

  @Override
  public final Stream getDefaultInstanceForType() {
    // Returns the shared instance, not a new one per call.
    return defaultInstance;
  }

  @Override
  public final StreamBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  public final StreamBuilder toBuilder() {
    // Copies only the present fields into a new builder.
    return newBuilder(this);
  }
  
  /**
   * A stream name.
   *
   * Optional field name = 1;
   */
  public final boolean getHasName() {
    // Tells an unset name from one set to the empty string, since getName returns "" for both.
    return hasName;
  }
  /**
   * A stream name.
   *
   * Optional field name = 1;
   */
  public final String getName() {
    return name_;
  }
  
  /**
   * A stream link.
   *
   * Optional field link = 2;
   */
  public final boolean getHasLink() {
    // Tells an unset link from an empty one, since getLink returns "" for both.
    return hasLink;
  }
  /**
   * A stream link.
   *
   * Optional field link = 2;
   */
  public final String getLink() {
    return link_;
  }
  
  /**
   * A stream quality.
   *
   * Optional field quality = 3;
   */
  public final boolean getHasQuality() {
    return hasQuality;
  }
  /**
   * A stream quality.
   *
   * Optional field quality = 3;
   */
  public final String getQuality() {
    // Empty when no quality was set; getHasQuality tells that apart from an explicit empty value.
    return quality_;
  }
}
