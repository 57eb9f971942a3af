/*
 * Attaches the overlay if needed, clears any status message, and picks the playing or
 * play-on-screen layout by comparing the remote's current video id with the overlay's.
 */
package com.norderex.flashback2dot4.app.ui;

/**
 * Refresh overlay task.
 *
 */
final class RefreshOverlayTask implements Runnable {
  final RemoteControlOverlay owner;

  RefreshOverlayTask(RemoteControlOverlay owner) {
    this.owner = owner;
  }


  @Override
  public void run() {
    owner.showOverlay();
    owner.statusView.hide();
    owner.updateForScreen(owner.remoteClient.getCurrentVideoId());
  }
}
