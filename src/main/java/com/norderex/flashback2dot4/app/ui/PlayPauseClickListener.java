/*
 * Toggles remote playback from the overlay's button: the local playing flag picks pause or resume,
 * the icon changes to the opposite action, and the flag flips. PlayerStateChangeTask brings the
 * flag back in line with the remote's reports.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

import com.norderex.flashback2dot4.R;

/**
 * Play/Pause button listener.
 *
 */
final class PlayPauseClickListener implements View.OnClickListener {
  final RemoteControlOverlay owner;

  PlayPauseClickListener(RemoteControlOverlay owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    if (owner.playing) {
      owner.remoteClient.pause();
      owner.playPauseButton.setImageResource(R.drawable.btn_play);
    }
    else {
      owner.remoteClient.resume();
      owner.playPauseButton.setImageResource(R.drawable.btn_pause);
    }
    owner.playing = !owner.playing;
  }
}
