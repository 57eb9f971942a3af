/*
 * Fills one Review with an author and a text, from another message or from protobuf wire data, and
 * hands it out once. Only create() yields a builder, and it supplies the message to be filled.
 * Once buildPartial() runs, the builder holds no message, and every later call that reads or sets
 * fields fails. readFrom reads tags until the end of input or an end-group tag. Both setters are
 * private, so these are the only two ways to give the message values.
 */
package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link Review}.
 */
public final class ReviewBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<Review, ReviewBuilder> {
  // Construct using Review.newBuilder()
  private ReviewBuilder() {}

  /**
   * Set to null by buildPartial, so the builder yields one message.
   */
  private Review result;

  static ReviewBuilder create() {
    ReviewBuilder builder = new ReviewBuilder();
    builder.result = new Review();
    return builder;
  }

  @Override
  public final ReviewBuilder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final ReviewBuilder clone() {
    // Starts a new builder from the present fields of the message in progress, so the clone can be
    // built separately.
    return create().mergeFrom(result);
  }

  @Override
  public final Review getDefaultInstanceForType() {
    return Review.getDefaultInstance();
  }

  @Override
  public final boolean isInitialized() {
    // Asks the message in progress, so it fails once the message has been built.
    return result.isInitialized();
  }

  @Override
  public final Review build() {
    return buildPartial();
  }

  /**
   * Makes no required-field check.
   */
  @Override
  public final Review buildPartial() {
    if (result == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    Review returnMe = result;
    // Clearing the field makes a second build throw, and it stops later setters from reaching the
    // message already returned.
    result = null;
    return returnMe;
  }

  @Override
  public final ReviewBuilder mergeFrom(Review other) {
    // Copies only present fields, so a field absent in other keeps its current value here.
    if (other.hasAuthor) {
      setAuthor(other.author_);
    }
    if (other.hasText) {
      setText(other.text_);
    }
    return this;
  }

  private ReviewBuilder readFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 marks the end of input.
        case 0:
          return this;
        default: {
          // Unknown fields are skipped; an end-group tag makes skipField return false and ends
          // this message.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        // Tag 10 carries the author as field 1 and tag 18 carries the text as field 2, both
        // length-delimited.
        case 10: {
          setAuthor(input.readString());
          break;
        }
        case 18: {
          setText(input.readString());
          break;
        }
      }
    }
  }

  /**
   * A null value throws before anything is set, so hasAuthor is never true with a null author.
   */
  private ReviewBuilder setAuthor(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasAuthor = true;
    result.author_ = value;
    return this;
  }

  private ReviewBuilder setText(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasText = true;
    result.text_ = value;
    return this;
  }

}
