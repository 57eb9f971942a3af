/*
 * Serves as the retry page of the overlay's status view and resends the overlay's current video to
 * the selected screen; currentVideo is read at retry time, not at construction.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.core.ui.Page;

/**
 * Play callback.
 *
 */
final class PlayCallback implements Page {
  final RemoteControlOverlay owner;
  final ListenerRegistry remoteClient;

  PlayCallback(RemoteControlOverlay owner, ListenerRegistry remoteClient) {
    this.owner = owner;
    this.remoteClient = remoteClient;
  }


  @Override
  public void onRetry() {
    remoteClient.playOnScreen(remoteClient.getSelectedScreen(), owner.currentVideo);
  }
}
