/*
 * Handles a tap on the play-on-screen row: asks the remote client to play the overlay's current
 * video id and switches the overlay to its playing layout at once, without waiting for a state
 * report.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

import com.norderex.flashback2dot4.app.ListenerRegistry;

/**
 * Play on screen button.
 *
 */
final class PlayOnScreenClickListener implements View.OnClickListener {
  final RemoteControlOverlay owner;
  final ListenerRegistry remoteClient;


  PlayOnScreenClickListener(RemoteControlOverlay owner, ListenerRegistry remoteClient) {
    this.owner = owner;
    this.remoteClient = remoteClient;
  }


  @Override
  public void onClick(View v) {
    remoteClient.playVideo(owner.currentVideoId);
    owner.showPlayingState();
  }
}
