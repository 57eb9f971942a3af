/*
 * Switches the remote control overlay into its connecting state when run, attaching the overlay if
 * it is not yet shown and showing the connecting status.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

import com.norderex.flashback2dot4.R;

/**
 * Connecting Task.
 *
 */
final class ConnectingTask implements Runnable {
  final RemoteControlOverlay owner;

  ConnectingTask(RemoteControlOverlay owner) {
    this.owner = owner;
  }


  @Override
  public void run() {
    owner.showOverlay();
    owner.statusView.showStatus(R.string.connecting, true);
    // INVISIBLE keeps the text's space in the layout, while GONE takes the button and the
    // play-on-screen row out of it.
    owner.nowPlayingText.setVisibility(View.INVISIBLE);
    owner.playPauseButton.setVisibility(View.GONE);
    owner.playOnScreenLayout.setVisibility(View.GONE);
  }
}
