package com.norderex.flashback2dot4.core.data;

import com.norderex.flashback2dot4.core.async.AsyncCallback;

import java.util.List;

/**
 * Music data: an artist's bundle, and the music videos behind video ids.
 */
public interface ArtistRepository
{
  /** Delivers an ArtistBundle. */
  void requestArtistBundle(String artistId, AsyncCallback callback);

  /** Delivers an Optional holding the MusicVideo, empty when the video is not one. */
  void requestMusicVideo(String videoId, AsyncCallback callback);

  /** Delivers the List of MusicVideo found among the ids. */
  void requestMusicVideos(List<String> videoIds, AsyncCallback callback);
}
