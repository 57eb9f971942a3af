package com.norderex.flashback2dot4.core.client;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.SubtitleTrack;

/**
 * The subtitles client handed to the player's subtitles controller.
 */
public interface SubtitlesClient
{
  /** Delivers the video's List of SubtitleTrack, keyed by the video id. */
  void requestTracks(String videoId, AsyncCallback callback);

  /**
   * Delivers the track's timed text, keyed by the track: a NavigableMap from start time (ms) to
   * the text shown from then on, an empty text where a cue ends.
   */
  void load(SubtitleTrack track, AsyncCallback callback);
}
