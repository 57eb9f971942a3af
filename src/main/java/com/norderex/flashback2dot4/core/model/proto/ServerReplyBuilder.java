/*
 * Fills one Notification.ServerReply with an optional error code, from another reply or from
 * protobuf wire data, and hands it out once. Only create() yields a builder, and it supplies the
 * reply to be filled. After buildPartial(), the builder holds no reply, and every later call that
 * reads or sets fields fails. When a reply is read from wire data, an error code number that
 * ErrorCode.valueOf doesn't know leaves the field unset rather than failing. setErrorCode is
 * public, so callers can also build a reply by hand.
 */
package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * Builder for {@link Notification.ServerReply}.
 */
public final class ServerReplyBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<Notification.ServerReply, ServerReplyBuilder> {
  // Construct using Notification.ServerReply.newBuilder()
  private ServerReplyBuilder() {}

  /**
   * Set to null by buildPartial, so the builder yields one message.
   */
  private Notification.ServerReply result;

  static ServerReplyBuilder create() {
    ServerReplyBuilder builder = new ServerReplyBuilder();
    builder.result = new Notification.ServerReply();
    return builder;
  }

  @Override
  public final ServerReplyBuilder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final ServerReplyBuilder clone() {
    // Starts a new builder from the present field of the reply in progress, so both can be built
    // separately.
    return create().mergeFrom(result);
  }

  @Override
  public final Notification.ServerReply getDefaultInstanceForType() {
    return Notification.ServerReply.getDefaultInstance();
  }

  @Override
  public final boolean isInitialized() {
    // Asks the reply in progress, so it fails once the reply has been built.
    return result.isInitialized();
  }

  @Override
  public final Notification.ServerReply build() {
    // Adds no check of its own, so an incomplete reply is returned rather than rejected.
    return buildPartial();
  }

  @Override
  public final Notification.ServerReply buildPartial() {
    if (result == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    Notification.ServerReply returnMe = result;
    // Clearing the field makes a second build throw, and it keeps later setters from changing the
    // reply already returned.
    result = null;
    return returnMe;
  }

  @Override
  public final ServerReplyBuilder mergeFrom(Notification.ServerReply other) {
    // Copies the error code only when other has one, so an absent code never clears a code already
    // set.
    if (other.hasErrorCode) {
      setErrorCode(other.errorCode_);
    }
    return this;
  }

  private ServerReplyBuilder readFrom(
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
          // this reply.
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        // Tag 8 is field 1 as a varint. An unknown error code number is dropped.
        case 8: {
          Notification.ServerReply.ErrorCode value =
              Notification.ServerReply.ErrorCode.valueOf(input.readEnum());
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
  public final ServerReplyBuilder setErrorCode(Notification.ServerReply.ErrorCode value) {
    // A null value throws before the flag is set, so hasErrorCode never marks a null code.
    if (value == null) {
      throw new NullPointerException();
    }
    result.hasErrorCode = true;
    result.errorCode_ = value;
    return this;
  }

}
