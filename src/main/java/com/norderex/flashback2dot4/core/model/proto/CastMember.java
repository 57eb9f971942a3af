package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * A cast member or genre entry of a video: a name and a role.
 */
public final class CastMember extends
    com.google.protobuf.f {
  // Use CastMember.newBuilder() to construct.
  CastMember() {}

  /**
   * Optional field name = 1;
   */
  boolean hasName;
  String name_ = "";

  /**
   * Optional field role = 2;
   */
  boolean hasRole;
  String role_ = "";

  /**
   * Both name and role are required, as for Person.
   */
  public final boolean isInitialized() {
    return hasName && hasRole;
  }

  private int memoizedSerializedSize = -1;
  @Override
  public final int j() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (hasName) {
      size += com.google.protobuf.CodedOutputStream
        .b(1, name_);
    }
    if (hasRole) {
      size += com.google.protobuf.CodedOutputStream
        .b(2, role_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public final void a(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    j();
    if (hasName) {
      output.a(1, name_);
    }
    if (hasRole) {
      output.a(2, role_);
    }
  }

  public static CastMemberBuilder newBuilder() {
    return CastMemberBuilder.create();
  }
}
