/*
 * Makes a tap on the thumbnail toggle pause and resume in the same way as PlayPauseClickListener.
 * It acts only when the overlay's video is the one the remote reports as current; otherwise the
 * tap does nothing.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ListenerRegistry;

/**
 * Video thumbnail click listener.
 *
 */
final class VideoThumbnailClickListener implements View.OnClickListener {
  final RemoteControlOverlay owner;
  final ListenerRegistry remoteClient;

  VideoThumbnailClickListener(RemoteControlOverlay owner, ListenerRegistry remoteClient) {
    this.owner = owner;
    this.remoteClient = remoteClient;
  }


  @Override
  public void onClick(View v) {
    if (owner.currentVideoId.equals(remoteClient.getCurrentVideoId())) {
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
}
