/*
 * Fills one CastMember from its setters, from another message or from protobuf wire data, then
 * hands it out once. Only create() yields a builder, and it supplies the message to be filled.
 * After build() or buildPartial(), the builder holds no message, and every later call that reads
 * or sets fields fails. readFrom reads tags until the end of input or an end-group tag.
 */
package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link CastMember}.
 */
public final class CastMemberBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<CastMember, CastMemberBuilder> {
  // Construct using CastMember.newBuilder()
  private CastMemberBuilder() {}

  /**
   * Set to null by buildPartial, so the builder yields one message.
   */
  private CastMember result;

  static CastMemberBuilder create() {
    CastMemberBuilder builder = new CastMemberBuilder();
    builder.result = new CastMember();
    return builder;
  }

  @Override
  public final CastMemberBuilder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final CastMemberBuilder clone() {
    // Copies the present fields of the message in progress into a new builder, which can then be
    // built on its own.
    return create().mergeFrom(result);
  }

  @Override
  public final CastMember getDefaultInstanceForType() {
    return new CastMember();
  }

  @Override
  public final boolean isInitialized() {
    return result.isInitialized();
  }

  @Override
  public final CastMember build() {
    return buildPartial();
  }

  /**
   * Makes no required-field check. VideoInfo's buildParsed rejects an incomplete entry.
   */
  @Override
  public final CastMember buildPartial() {
    if (result == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    CastMember returnMe = result;
    // Dropping the reference makes a second build fail, and it keeps later setters from changing
    // the message already returned.
    result = null;
    return returnMe;
  }

  @Override
  public final CastMemberBuilder mergeFrom(CastMember other) {
    // Only present fields are copied, so merging never clears a value already set here.
    if (other.hasName) {
      setName(other.name_);
    }
    if (other.hasRole) {
      setRole(other.role_);
    }
    return this;
  }

  private CastMemberBuilder readFrom(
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
          // Unknown fields are skipped. skipField returns false on an end-group tag, which also
          // ends this message.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2), and tag 18 is field
        // 2 in the same way (2 << 3 | 2).
        case 10: {
          setName(input.readString());
          break;
        }
        case 18: {
          setRole(input.readString());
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
