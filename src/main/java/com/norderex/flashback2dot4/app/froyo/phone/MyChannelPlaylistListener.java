/*
 * Adds each newly created playlist to the playlists adapter of the MyChannelActivity given at
 * construction, so that screen's list shows the new entry.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import com.norderex.flashback2dot4.app.ui.PlaylistCreatedListener;
import com.norderex.flashback2dot4.core.model.Playlist;

final class MyChannelPlaylistListener implements PlaylistCreatedListener {
  final MyChannelActivity myChannelActivity;

  MyChannelPlaylistListener(final MyChannelActivity myChannelActivity) {
    this.myChannelActivity = myChannelActivity;
  }

  @Override
  public final void onPlaylistCreated(Playlist playlist) {
    myChannelActivity.playlistsAdapter.addPlaylist(playlist);
  }
}
