package com.norderex.flashback2dot4.core.model;

import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * A pair of "high" and "low" stream choices.
 *
 * A missing choice is filled in with the other one.
 */
public final class StreamChoice {

  /**
   * The stream choice for the "high", or only, stream choice.
   */
  public final Stream highStream;

  /**
   * The stream choice for the "low" stream choice.
   */
  public final Stream lowStream;

  /**
   * Whether the hi and lo streams offer different qualities.
   */
  public final boolean supportsQualityToggle;

  /**
   * At least one of streamHi and streamLo must be non-null. A null side takes the other stream, so
   * neither field ends up null.
   */
  public StreamChoice(Stream streamHi, Stream streamLo) {
    if (streamHi == null) {
    
      // highStream is null so lowStream must be non null
      this.lowStream = Preconditions.checkNotNull(streamLo);
      this.highStream = streamLo;
    } else {
      this.highStream = streamHi;
      this.lowStream = streamLo == null ? streamHi : streamLo;
    }

    // Check if a quality choice should be available.
    this.supportsQualityToggle = this.highStream.quality != this.lowStream.quality;
  }

  /**
   * Uses the one stream for both sides. A null stream fails the non-null check in the two-argument
   * constructor.
   */
  public StreamChoice(Stream stream) {
    this(stream, stream);
  }

  @Override
  public final String toString() {
    return "[hi=" + highStream + ", lo=" + lowStream 
            + ", supportsQualityToggle=" + supportsQualityToggle + "]";
  }
}
