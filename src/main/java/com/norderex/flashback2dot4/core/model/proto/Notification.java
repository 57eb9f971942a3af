/*
 * Defines ServerReply, a protobuf lite message whose only field is an optional ErrorCode enum
 * numbered 1, together with that enum. Presence is tracked by hasErrorCode. getSerializedSize
 * computes the encoded length once and caches it, and writeTo emits the tag and enum number only
 * when the flag is set. Replies are obtained through newBuilder, toBuilder or parseFrom, which all
 * go through ServerReplyBuilder. The shared default instance carries BAD_TOKEN.
 */
package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * The notification messages.
 */
public final class Notification {
  private Notification() {}
  /**
   * Runs from the static initializer of ServerReply. It has an empty body.
   */
  public static void internalForceInit() {

  }

  public static final class ServerReply extends
      com.google.protobuf.GeneratedMessageLite {
    private static final ServerReply defaultInstance = new ServerReply();

    ServerReply() {}
  
    static {
      Notification.internalForceInit();
      // Only the default instance gets a value here; constructor-made replies keep errorCode_
      // null, which is never read while hasErrorCode is false.
      defaultInstance.errorCode_ = ErrorCode.BAD_TOKEN;
    }
  
    /**
     * Optional field errorCode = 1;
     */
    boolean hasErrorCode;
    ErrorCode errorCode_;
  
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
        // The cost is one tag byte plus the varint. Field 1 with varint type gives tag 8, which is
        // one byte, and both numbers 0 and 1 fit in one byte, so a set error code costs 2 bytes
        // and an absent one costs 0.
        size += CodedOutputStream.computeRawVarint32Size(number)
            + CodedOutputStream.computeTagSize(1);
      }
      memoizedSerializedSize = size;
      return size;
    }
  
    @Override
    public final void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws IOException {
      // The return value is unused; the call only fills the size cache before writing.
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
    public final ServerReply getDefaultInstanceForType() {
      return defaultInstance;
    }

    public static ServerReply getDefaultInstance() {
      return defaultInstance;
    }

    @Override
    public final boolean isInitialized() {
      // Always true, because the single field is optional and so no reply can lack a required
      // field.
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

    public static ServerReply parseFrom(java.io.InputStream input)
        throws IOException {
      return ServerReplyBuilder.create().mergeFrom(input).buildPartial();
    }

    public enum ErrorCode
        implements com.google.protobuf.Internal.EnumLite {
      /**
       * BAD_TOKEN = 0;
       */
      BAD_TOKEN(0, 0),
      /**
       * SERVER_ERROR = 1;
       */
      SERVER_ERROR(1, 1),
      ;

      public final int getNumber() { return value; }

      /**
       * Maps a wire number back to a constant; any number other than 0 or 1, such as 2, yields
       * null.
       */
      public static ErrorCode valueOf(int value) {
        switch (value) {
          case 0: return BAD_TOKEN;
          case 1: return SERVER_ERROR;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
      }
      private static com.google.protobuf.Internal.EnumLiteMap internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap() {
            public ErrorCode findValueByNumber(int number) {
              return ErrorCode.valueOf(number);
            }
          };
      private final int index;
      private final int value;

      private ErrorCode(int index, int value) {
        this.index = index;
        this.value = value;
      }
    }
  }
}
