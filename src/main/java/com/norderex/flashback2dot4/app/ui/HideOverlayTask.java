/*
 * Detaches the overlay from the player's overlay container and gives the player its controls back;
 * the overlayShown check makes a repeated run do nothing.
 */
package com.norderex.flashback2dot4.app.ui;

/**
 * Hide overlay task.
 *
 */
final class HideOverlayTask implements Runnable {
  final RemoteControlOverlay owner;

  HideOverlayTask(RemoteControlOverlay owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.overlayShown) {
      owner.player.getOverlayContainer().removeView(owner.overlayView);
      owner.player.restoreControls();
      owner.overlayShown = false;
    }
  }
}
