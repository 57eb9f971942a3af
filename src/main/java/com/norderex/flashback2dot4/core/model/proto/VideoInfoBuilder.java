/*
 * Fills one VideoInfo in place, either from protobuf wire input, where the two-argument mergeFrom
 * hands control to readFrom, or by merging another VideoInfo, and releases it once through
 * buildParsed. Since build and buildPartial throw, a message leaves the builder only by parsing.
 * VideoInfo.parseFrom calls create, then mergeFrom on the stream, then buildParsed, which checks
 * required fields and turns each filled repeated list into an unmodifiable view. The three
 * repeated lists start as the shared empty list and are swapped for an ArrayList on their first
 * element, so that shared list is never written.
 */
package com.norderex.flashback2dot4.core.model.proto;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder for {@link VideoInfo}.
 */
public final class VideoInfoBuilder extends
    com.google.protobuf.GeneratedMessageLite.Builder<VideoInfo, VideoInfoBuilder> {
  // Construct using VideoInfoBuilder.create()
  private VideoInfoBuilder() {}

  /**
   * Set to null by buildParsed, after which the copy methods and the setters cannot be used.
   */
  VideoInfo videoInfo;

  /**
   * new VideoInfo() goes through the byte constructor, so stream_ starts as Stream's default.
   */
  static VideoInfoBuilder create() {
    VideoInfoBuilder builder = new VideoInfoBuilder();
    builder.videoInfo = new VideoInfo();
    return builder;
  }

  @Override
  public final VideoInfoBuilder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return readFrom(input, extensionRegistry);
  }

  @Override
  public final VideoInfoBuilder clone() {
    // The copy shares element objects with this builder, and takes this builder's Stream by
    // reference when one is present.
    return create().mergeFrom(videoInfo);
  }

  @Override
  public final VideoInfo getDefaultInstanceForType() {
    return VideoInfo.getDefaultInstance();
  }

  @Override
  public final boolean isInitialized() {
    return videoInfo.isInitialized();
  }

  @Override
  public final VideoInfo build() {
    // Both plain build methods throw, which leaves buildParsed, with its required-field check, as
    // the only way to get a message.
    throw new UnsupportedOperationException("a VideoInfo is only parsed");
  }

  @Override
  public final VideoInfo buildPartial() {
    throw new UnsupportedOperationException("a VideoInfo is only parsed");
  }

  /**
   * Builds a parsed message, failing when it is missing required fields.
   */
  VideoInfo buildParsed() throws InvalidProtocolBufferException {
    if (videoInfo == null) {
      throw new IllegalStateException(
          "build() has already been called on this Builder.");
    }
    // A message with no stream, or whose stream or any list entry reports itself uninitialized,
    // fails here. The conversion lets parseFrom report the failure as an IOException.
    if (!videoInfo.isInitialized()) {
      throw newUninitializedMessageException(videoInfo).asInvalidProtocolBufferException();
    }
    // This is an identity check against the shared empty list that Collections.emptyList returns.
    // Untouched lists stay shared, and filled ones are wrapped so the built message cannot be
    // changed through its getters.
    if (videoInfo.posterList_ != java.util.Collections.EMPTY_LIST) {
      videoInfo.posterList_ = java.util.Collections.unmodifiableList(videoInfo.posterList_);
    }
    if (videoInfo.genreList_ != java.util.Collections.EMPTY_LIST) {
      videoInfo.genreList_ = java.util.Collections.unmodifiableList(videoInfo.genreList_);
    }
    if (videoInfo.castList_ != java.util.Collections.EMPTY_LIST) {
      videoInfo.castList_ = java.util.Collections.unmodifiableList(videoInfo.castList_);
    }
    VideoInfo returnMe = videoInfo;
    // Nulling the field makes a second buildParsed throw IllegalStateException instead of handing
    // out the same message twice.
    videoInfo = null;
    return returnMe;
  }

  @Override
  public final VideoInfoBuilder mergeFrom(VideoInfo other) {
    if (other == VideoInfo.getDefaultInstance()) return this;
    if (other.getHasStream()) {
      // When there is no stream yet, or only the shared default, other's Stream object is adopted
      // as it is rather than copied.
      if (!videoInfo.getHasStream()
          || videoInfo.getStream() == Stream.getDefaultInstance()) {
        videoInfo.stream_ = other.getStream();
      } else {
        // Otherwise, fields present in other's stream overwrite the current ones in a new Stream.
        videoInfo.stream_ = Stream.newBuilder(videoInfo.stream_)
          .mergeFrom(other.getStream())
          .buildPartial();
      }
      videoInfo.hasStream = true;
    }
    if (other.getHasSubtitle()) {
      setSubtitle(other.getSubtitle());
    }
    // Lists are appended, not replaced: two posters here plus three in other give five, in that
    // order.
    if (!other.posterList_.isEmpty()) {
      if (videoInfo.posterList_.isEmpty()) {
        videoInfo.posterList_ = new java.util.ArrayList<Person>();
      }
      videoInfo.posterList_.addAll(other.posterList_);
    }
    if (!other.genreList_.isEmpty()) {
      if (videoInfo.genreList_.isEmpty()) {
        videoInfo.genreList_ = new java.util.ArrayList<CastMember>();
      }
      videoInfo.genreList_.addAll(other.genreList_);
    }
    if (!other.castList_.isEmpty()) {
      if (videoInfo.castList_.isEmpty()) {
        videoInfo.castList_ = new java.util.ArrayList<CastMember>();
      }
      videoInfo.castList_.addAll(other.castList_);
    }
    return this;
  }

  private VideoInfoBuilder readFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    // Loops until tag 0, or until input.skipField returns false for an unknown tag.
    while (true) {
      // Each tag is the field number times 8 plus wire type 2 for length-delimited data, so 10,
      // 18, 26, 34 and 42 are fields 1 to 5; for example, 42 is 5 * 8 + 2.
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!input.skipField(tag)) {
            return this;
          }
          break;
        }
        case 10: {
          StreamBuilder subBuilder = Stream.newBuilder();
          // Repeated stream entries merge into one Stream: fields present in the later entry
          // overwrite, and the others carry over.
          if (videoInfo.getHasStream()) {
            subBuilder.mergeFrom(videoInfo.getStream());
          }
          input.readMessage(subBuilder, extensionRegistry);
          // Completeness of the stream is checked later, by VideoInfo.isInitialized in buildParsed.
          Stream value = subBuilder.buildPartial();
          if (value == null) {
            throw new NullPointerException();
          }
          videoInfo.hasStream = true;
          videoInfo.stream_ = value;
          break;
        }
        case 18: {
          setSubtitle(input.readString());
          break;
        }
        case 26: {
          PersonBuilder subBuilder = Person.newBuilder();
          input.readMessage(subBuilder, extensionRegistry);
          // The completeness of each poster is not checked here but later, by
          // VideoInfo.isInitialized during buildParsed.
          Person value = subBuilder.buildPartial();
          if (value == null) {
            throw new NullPointerException();
          }
          // Only the first poster replaces the shared empty list; after that the list is a
          // non-empty ArrayList and is kept.
          if (videoInfo.posterList_.isEmpty()) {
            videoInfo.posterList_ = new java.util.ArrayList<Person>();
          }
          videoInfo.posterList_.add(value);
          break;
        }
        case 34: {
          // Genre and cast entries are both CastMember messages and are read the same way,
          // differing only in field number and target list.
          CastMemberBuilder subBuilder = CastMember.newBuilder();
          input.readMessage(subBuilder, extensionRegistry);
          CastMember value = subBuilder.buildPartial();
          if (value == null) {
            throw new NullPointerException();
          }
          if (videoInfo.genreList_.isEmpty()) {
            videoInfo.genreList_ = new java.util.ArrayList<CastMember>();
          }
          videoInfo.genreList_.add(value);
          break;
        }
        case 42: {
          CastMemberBuilder subBuilder = CastMember.newBuilder();
          input.readMessage(subBuilder, extensionRegistry);
          CastMember value = subBuilder.buildPartial();
          if (value == null) {
            throw new NullPointerException();
          }
          if (videoInfo.castList_.isEmpty()) {
            videoInfo.castList_ = new java.util.ArrayList<CastMember>();
          }
          videoInfo.castList_.add(value);
          break;
        }
      }
    }
  }


  /**
   * Optional field subtitle = 2;
   */
  private VideoInfoBuilder setSubtitle(String value) {
    if (value == null) {
      throw new NullPointerException();
    }
    videoInfo.hasSubtitle = true;
    videoInfo.subtitle_ = value;
    return this;
  }

}
