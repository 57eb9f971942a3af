/*
 * Receives a playlist that was just created from dialog 20 and requests authorization to run an
 * AddToPlaylistTask, which adds the current video to that playlist.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.core.model.Playlist;

final class PlaylistSelectionListener implements PlaylistCreatedListener {
    final VideoActions presenter;

    PlaylistSelectionListener(VideoActions presenter) {
        this.presenter = presenter;
    }

  @Override
  public final void onPlaylistCreated(Playlist playlist) {
      presenter.userAuthorizer.requestAuth(presenter.activity, new AddToPlaylistTask(presenter, playlist));
  }
}
