package com.norderex.flashback2dot4.app.ui;

/**
 * State update task.
 *
 */
final class StateUpdateTask implements Runnable {
  final RemoteControlOverlay owner;
  /**
   * This holds the id of the video now on the screen, not a playback state.
   */
  final String state;


  StateUpdateTask(RemoteControlOverlay owner, String state) {
    this.owner = owner;
    this.state = state;
  }

  @Override
  public void run() {
    owner.updateForScreen(state);
  }
}
