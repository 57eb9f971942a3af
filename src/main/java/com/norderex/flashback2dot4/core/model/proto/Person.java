package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A name and a role in a video.
 */
public final class Person extends
    com.google.protobuf.GeneratedMessageLite {
  /**
   * The shared default instance has name and role absent, and both are empty.
   */
  private static final Person defaultInstance = new Person('\0');

  static {
    ProtoDescriptors.internalForceInit();
  }

  // Use Person.newBuilder() to construct.
  Person() {
    this((byte) 0);
  }

  private Person(byte unused) {}

  private Person(char unused) {}
  
  /**
   * Show name in film credits.
   *
   * Optional field name = 1;
   */
  boolean hasName;
  String name_ = "";
  
  /**
   * Role in/type of involvement in video
   *
   * Optional field role = 2;
   */
  boolean hasRole;
  String role_ = "";
  
  public static Person getDefaultInstance() {
    return defaultInstance;
  }
  
  /**
   * Both name and role are required. An empty string passes once its flag is set. VideoInfo checks
   * every poster with this.
   */
  public final boolean isInitialized() {
    
    return hasName && hasRole;
  }
  
  /**
   * -1 marks an uncomputed size. getSerializedSize() caches it on the first call.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    // A name "ab" with a role "cd" costs 4 + 4 = 8 bytes: a tag byte, a length byte and two data
    // bytes each.
    if (hasName) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getName());
    }
    if (hasRole) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getRole());
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // The size is cached before writing, with name written before role.
    getSerializedSize();
    if (hasName) {
      output.writeString(1, getName());
    }
    if (hasRole) {
      output.writeString(2, getRole());
    }
  }
  
  public static PersonBuilder newBuilder() {
    return PersonBuilder.create();
  }

  @Override
  public final Person getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final PersonBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  public final PersonBuilder toBuilder() {
    return newBuilder().mergeFrom(this);
  }
  
  /**
   * Show name in film credits.
   *
   * Optional field name = 1;
   */
  public final boolean getHasName() {
    return hasName;
  }
  /**
   * Show name in film credits.
   *
   * Optional field name = 1;
   */
  public final String getName() {
    return name_;
  }
  
  /**
   * Role in/type of involvement in video
   *
   * Optional field role = 2;
   */
  public final boolean getHasRole() {
    return hasRole;
  }
  /**
   * Role in/type of involvement in video
   *
   * Optional field role = 2;
   */
  public final String getRole() {
    return role_;
  }
}
