package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link CastMember}.
 */
public final class CastMemberBuilder extends
    com.google.protobuf.g {
  // Construct using CastMember.newBuilder()
  private CastMemberBuilder() {}

  /**
   * Set to null by build2, so the builder yields one message.
   */
  private CastMember result;

  static CastMemberBuilder create() {
    CastMemberBuilder builder = new CastMemberBuilder();
    builder.result = new CastMember();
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
   * Makes no required-field check. VideoInfo's build2 rejects an incomplete entry.
   */
  public final CastMember build2() {
    if (result == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    CastMember returnMe = result;
    result = null;
    return returnMe;
  }

  private CastMemberBuilder mergeFrom(CastMember other) {
    if (other.hasName) {
      setName(other.name_);
    }
    if (other.hasRole) {
      setRole(other.role_);
    }
    return this;
  }

  private CastMemberBuilder readFrom(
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
          setName(input.d());
          break;
        }
        case 18: {
          setRole(input.d());
          break;
        }
      }
    }
  }

  private CastMemberBuilder setName(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasName = true;
    result.name_ = value;
    return this;
  }

  private CastMemberBuilder setRole(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasRole = true;
    result.role_ = value;
    return this;
  }

}
