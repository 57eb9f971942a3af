package com.norderex.flashback2dot4.core.model.proto;

public enum Notification$ServerReply$ErrorCode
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
   * Maps a wire number back to a constant. Any number other than 0 or 1 gives null, and callers
   * must handle that.
   */
  public static Notification$ServerReply$ErrorCode valueOf(int value) {
    switch (value) {
      case 0: return BAD_TOKEN;
      case 1: return SERVER_ERROR;
      default: return null;
    }
  }

  /**
   * Exposes valueOf as a number-to-constant lookup, so unknown numbers also yield null here.
   */
  public static com.google.protobuf.Internal.EnumLiteMap internalGetValueMap() {
    return internalValueMap;
  }
  private static com.google.protobuf.Internal.EnumLiteMap internalValueMap =
      new com.google.protobuf.Internal.EnumLiteMap() {
        public Notification$ServerReply$ErrorCode findValueByNumber(int number) {
          return Notification$ServerReply$ErrorCode.valueOf(number);
        }
      };
  /**
   * index is the declaration position and value is the wire number. They are equal for both
   * constants.
   */
  private final int index;
  private final int value;

  private Notification$ServerReply$ErrorCode(int index, int value) {
    this.index = index;
    this.value = value;
  }
}
