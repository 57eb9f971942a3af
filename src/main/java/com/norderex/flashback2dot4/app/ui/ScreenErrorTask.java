/*
 * Shows the connection error status with the name of the screen that failed, taken from the
 * ScreenInfo given to onScreenError rather than the overlay's selected screen.
 */
package com.norderex.flashback2dot4.app.ui;

import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.R;

/**
 * Screen error task.
 *
 */
final class ScreenErrorTask implements Runnable {
  final RemoteControlOverlay owner;
  final ScreenInfo screenInfo;

  ScreenErrorTask(RemoteControlOverlay owner, ScreenInfo screenInfo) {
    this.owner = owner;
    this.screenInfo = screenInfo;
  }

  @Override
  public void run() {
    owner.statusView.showStatusText(owner.activity.getResources().getString(
        R.string.error_connecting_to_screen,
        screenInfo.getScreenName()), true);
  }

}
