package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link Notification$ServerReply}.
 */
public final class ServerReplyBuilder extends
    com.google.protobuf.g {
  // Construct using Notification$ServerReply.newBuilder()
  private ServerReplyBuilder() {}

  /**
   * Set to null by build2, so the builder yields one message.
   */
  private Notification$ServerReply result;

  static ServerReplyBuilder create() {
    ServerReplyBuilder builder = new ServerReplyBuilder();
    builder.result = new Notification$ServerReply();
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

  public final Notification$ServerReply build2() {
    if (result == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    Notification$ServerReply returnMe = result;
    result = null;
    return returnMe;
  }

  private ServerReplyBuilder mergeFrom(Notification$ServerReply other) {
    if (other.hasErrorCode) {
      setErrorCode(other.errorCode_);
    }
    return this;
  }

  private ServerReplyBuilder readFrom(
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
        // Tag 8 is field 1 as a varint. An unknown error code number is dropped.
        case 8: {
          Notification$ServerReply$ErrorCode value =
              Notification$ServerReply$ErrorCode.valueOf(input.c());
          if (value != null) {
            setErrorCode(value);
          }
          break;
        }
      }
    }
  }

  /**
   * Optional field errorCode = 1;
   */
  public final ServerReplyBuilder setErrorCode(Notification$ServerReply$ErrorCode value) {
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasErrorCode = true;
    result.errorCode_ = value;
    return this;
  }

}
