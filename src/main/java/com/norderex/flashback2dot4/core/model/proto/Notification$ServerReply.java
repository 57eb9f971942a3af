package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public  final class Notification$ServerReply extends
    com.google.protobuf.GeneratedMessageLite {
  private static final Notification$ServerReply defaultInstance = new Notification$ServerReply();

  Notification$ServerReply() {}
  
  static {
    Notification.initDescriptors();
    // The default instance reads as BAD_TOKEN, number 0, while hasErrorCode stays false.
    defaultInstance.errorCode_ = Notification$ServerReply$ErrorCode.BAD_TOKEN;
  }
  
  /**
   * Optional field errorCode = 1;
   */
  boolean hasErrorCode;
  Notification$ServerReply$ErrorCode errorCode_;
  
  /**
   * -1 means the size has not been computed. The first call to getSerializedSize() caches it.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (hasErrorCode) {
      int number = errorCode_.getNumber();
      // For code 0 or 1, the field 1 varint tag byte (1 << 3 | 0 = 8) plus one value byte gives 2.
      size += CodedOutputStream.computeRawVarint32Size(number)
          + CodedOutputStream.computeTagSize(1);
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fills the size cache before writing, as every message here does.
    getSerializedSize();
    if (hasErrorCode) {
      int number = errorCode_.getNumber();
      // Tag for field 1 with varint wire type, then the enum value.
      output.writeTag(1, WireFormat.WIRETYPE_VARINT);
      output.writeRawVarint32(number);
    }
  }

  public static ServerReplyBuilder newBuilder() {
    return ServerReplyBuilder.create();
  }

  @Override
  public final Notification$ServerReply getDefaultInstanceForType() {
    return defaultInstance;
  }

  public static Notification$ServerReply getDefaultInstance() {
    return defaultInstance;
  }

  @Override
  public final boolean isInitialized() {
    return true;
  }

  @Override
  public final ServerReplyBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  public final ServerReplyBuilder toBuilder() {
    return newBuilder().mergeFrom(this);
  }

  public static Notification$ServerReply parseFrom(java.io.InputStream input)
      throws IOException {
    return ServerReplyBuilder.create().mergeFrom(input).buildPartial();
  }
}
