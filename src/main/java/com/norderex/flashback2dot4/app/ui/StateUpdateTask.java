/*
 * Carries the video id from onVideoChanged to the UI thread and lets updateForScreen pick the
 * overlay's layout for it.
 */
package com.norderex.flashback2dot4.app.ui;

/**
 * State update task.
 *
 */
final class StateUpdateTask implements Runnable {
  final RemoteControlOverlay owner;
  final String videoId;


  StateUpdateTask(RemoteControlOverlay owner, String videoId) {
    this.owner = owner;
    this.videoId = videoId;
  }

  @Override
  public void run() {
    owner.updateForScreen(videoId);
  }
}
