package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link Review}.
 */
public final class ReviewBuilder extends
    com.google.protobuf.g {
  // Construct using Review.newBuilder()
  private ReviewBuilder() {}

  /**
   * Set to null by build2, so the builder yields one message.
   */
  private Review result;

  static ReviewBuilder create() {
    ReviewBuilder builder = new ReviewBuilder();
    builder.result = new Review();
    return builder;
  }

  @Override
  public final com.google.protobuf.b a(
      com.google.protobuf.d input,
      com.google.protobuf.e extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final com.google.protobuf.g b() {
    return create().mergeFrom(result);
  }

  @Override
  public final com.google.protobuf.k b(
      com.google.protobuf.d input,
      com.google.protobuf.e extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final com.google.protobuf.b c() {
    return create().mergeFrom(result);
  }

  /**
   * Makes no required-field check.
   */
  public final Review build2() {
    if (result == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    Review returnMe = result;
    result = null;
    return returnMe;
  }

  private ReviewBuilder mergeFrom(Review other) {
    if (other.hasAuthor) {
      setAuthor(other.author_);
    }
    if (other.hasText) {
      setText(other.text_);
    }
    return this;
  }

  private ReviewBuilder readFrom(
      com.google.protobuf.d input,
      com.google.protobuf.e extensionRegistry)
      throws java.io.IOException {
    while (true) {
      int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.b(tag)) {
            return this;
          }
          break;
        }
        case 10: {
          setAuthor(input.d());
          break;
        }
        case 18: {
          setText(input.d());
          break;
        }
      }
    }
  }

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
