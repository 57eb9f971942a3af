package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link Stream}.
 */
public final class StreamBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<Stream, StreamBuilder> {
  // Construct using Stream.newBuilder()
  private StreamBuilder() {}

  /**
   * The message in progress. buildPartial hands it out and nulls this field, so one builder yields
   * one message.
   */
  private Stream result;

  static StreamBuilder create() {
    StreamBuilder builder = new StreamBuilder();
    builder.result = new Stream();
    return builder;
  }

  /**
   * Reads into the same message through readFrom and returns this builder.
   */
  @Override
  public final StreamBuilder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  /**
   * Copies the present fields into a fresh builder that shares no message with this one.
   */
  @Override
  public final StreamBuilder clone() {
    return create().mergeFrom(result);
  }

  @Override
  public final Stream getDefaultInstanceForType() {
    return Stream.getDefaultInstance();
  }

  @Override
  public final boolean isInitialized() {
    return result.isInitialized();
  }

  @Override
  public final Stream build() {
    return buildPartial();
  }

  /**
   * A second call throws IllegalStateException. No check of the name and link is made here.
   */
  @Override
  public final Stream buildPartial() {
     if (result == null) {
        throw new IllegalStateException(
            "build() has already been called on this Builder.");
      }
      Stream returnMe = result;
      result = null;
      return returnMe;
  }

  @Override
  public final StreamBuilder mergeFrom(Stream other) {
    // The default instance has nothing set, so merging it returns early.
    if (other == Stream.getDefaultInstance()) return this;
    // Only fields present in other overwrite values here. Absent ones leave this builder's values
    // as they were.
    if (other.getHasName()) {
      setName(other.getName());
    }
    if (other.getHasLink()) {
      setLink(other.getLink());
    }
    if (other.getHasQuality()) {
      setQuality(other.getQuality());
    }
    return this;
  }

  private StreamBuilder readFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    // Reads tag by tag until tag 0 or until input.skipField rejects an unknown tag.
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        // A tag is the field number shifted left 3 plus wire type 2: 10 is field 1, 18 is field 2,
        // 26 is field 3. A repeated field overwrites the earlier value.
        case 10: {
          setName(input.readString());
          break;
        }
        case 18: {
          setLink(input.readString());
          break;
        }
        case 26: {
          setQuality(input.readString());
          break;
        }
      }
    }
  }


  /**
   * A stream name.
   *
   * Optional field name = 1;
   */
  private StreamBuilder setName(String value) {
    // Null is refused before the presence flag is set, so a failed call leaves the message
    // unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasName = true;
    result.name_ = value;
    return this;
  }

  /**
   * A stream link.
   *
   * Optional field link = 2;
   */
  private StreamBuilder setLink(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasLink = true;
    result.link_ = value;
    return this;
  }

  /**
   * A stream quality.
   *
   * Optional field quality = 3;
   */
  private StreamBuilder setQuality(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasQuality = true;
    result.quality_ = value;
    return this;
  }

}
