package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.core.model.Playlist;

/**
 * Handler that is called when a playlist is successfully created.
 *
 */
public interface PlaylistCreatedListener {
  /**
   * Called when a playlist is successfully created.
   */
  void onPlaylistCreated(Playlist playlist);
}
