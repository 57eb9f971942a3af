/*
 * Defines Review, a protobuf lite message with two optional string fields, author numbered 1 and
 * text numbered 2, each paired with a presence flag. isInitialized demands both flags.
 * getSerializedSize sums the present fields once and caches the total, and writeTo emits them in
 * field-number order. New messages come from newBuilder or toBuilder, and the default instance is
 * made by the char constructor.
 */
package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * An author and a text.
 */
public final class Review extends
    com.google.protobuf.GeneratedMessageLite {
  private static final Review defaultInstance = new Review('\0');

  static {
    ProtoDescriptors.internalForceInit();
  }

  // Use Review.newBuilder() to construct.
  Review() {
    this((byte) 0);
  }

  private Review(byte unused) {}

  private Review(char unused) {}
  
  /**
   * Optional field author = 1;
   */
  boolean hasAuthor;
  /**
   * Starts as the empty string, so getAuthor never returns null when the field is absent.
   */
  String author_ = "";
  
  /**
   * Optional field text = 2;
   */
  boolean hasText;
  String text_ = "";
  
  public static Review getDefaultInstance() {
    return defaultInstance;
  }
  
  public final boolean isInitialized() {
    
    // Both fields are required here: a review with an author but no text is not initialized.
    return hasAuthor && hasText;
  }
  
  /**
   * -1 means the size is not yet computed. The first call to getSerializedSize() caches it.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public final int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (hasAuthor) {
      // Each string costs a tag byte, a length varint and its UTF-8 bytes, so an author of three
      // ASCII letters adds 1 + 1 + 3 = 5 bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(1, getAuthor());
    }
    if (hasText) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(2, getText());
    }
    memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    getSerializedSize();
    if (hasAuthor) {
      output.writeString(1, getAuthor());
    }
    if (hasText) {
      output.writeString(2, getText());
    }
  }
  
  public static ReviewBuilder newBuilder() {
    return ReviewBuilder.create();
  }

  @Override
  public final Review getDefaultInstanceForType() {
    return defaultInstance;
  }

  @Override
  public final ReviewBuilder newBuilderForType() {
    return newBuilder();
  }

  @Override
  public final ReviewBuilder toBuilder() {
    return newBuilder().mergeFrom(this);
  }
  
  /**
   * Optional field author = 1;
   */
  public final boolean getHasAuthor() {
    return hasAuthor;
  }
  /**
   * Optional field author = 1;
   */
  public final String getAuthor() {
    return author_;
  }
  
  /**
   * Optional field text = 2;
   */
  public final boolean getHasText() {
    return hasText;
  }
  /**
   * Optional field text = 2;
   */
  public final String getText() {
    return text_;
  }
}
