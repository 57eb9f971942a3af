/*
 * Applies a playback state reported by the remote client to the overlay, posted to the UI thread
 * by onPlayerStateChanged.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.PlaybackState;

final class PlayerStateChangeTask implements Runnable {
  final RemoteControlOverlay owner;
  final PlaybackState state;

  PlayerStateChangeTask(RemoteControlOverlay owner, PlaybackState state) {
    this.owner = owner;
    this.state = state;
  }


  @Override
  public void run() {
    // PLAYING and PAUSED change the icon only when the local flag disagrees, so a report matching
    // an earlier tap does nothing; ENDED offers play-on-screen again, and any other state leaves
    // the overlay as it is.
    switch (state) {
      case PLAYING:
      if (!owner.playing) {
        owner.playPauseButton.setImageResource(R.drawable.btn_pause);
        owner.playing = true;
      }
      break;
        
      case PAUSED:
      if (owner.playing) {
        owner.playPauseButton.setImageResource(R.drawable.btn_play);
        owner.playing = false;
      }
      break;

      case ENDED:
      owner.showPlayOnScreenState();
      break;
    }
  }
}
