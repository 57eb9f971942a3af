/*
 * Holds a protobuf lite message of two strings, name in field 1 and role in field 2, with a has
 * flag per field to record presence. CastMemberBuilder fills the package-private fields directly.
 * getSerializedSize and writeTo emit only the fields whose flag is set, in field order.
 */
package com.norderex.flashback2dot4.core.model.proto;

import java.io.IOException;

/**
 * A cast member or genre entry of a video: a name and a role.
 */
public final class CastMember extends
    com.google.protobuf.GeneratedMessageLite {
  // Use CastMember.newBuilder() to construct.
  CastMember() {}

  /**
   * Optional field name = 1;
   */
  boolean hasName;
  /**
   * Empty, not null, when absent; only hasName tells whether it was set.
   */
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

  /**
   * -1 means not computed yet. After the first computation the fields must not change, or the
   * cached size goes stale.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (hasName) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, name_);
    }
    if (hasRole) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, role_);
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fills the size cache before the fields are written.
    getSerializedSize();
    if (hasName) {
      output.writeString(1, name_);
    }
    if (hasRole) {
      output.writeString(2, role_);
    }
  }

  public static CastMemberBuilder newBuilder() {
    return CastMemberBuilder.create();
  }

  @Override
  public final CastMember getDefaultInstanceForType() {
    // Returns a fresh empty message on every call rather than a shared instance.
    return new CastMember();
  }

  @Override
  public final CastMemberBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  public final CastMemberBuilder toBuilder() {
    // Copies only the fields whose has flag is set.
    return newBuilder().mergeFrom(this);
  }
}
