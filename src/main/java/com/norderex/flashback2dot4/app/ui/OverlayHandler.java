package com.norderex.flashback2dot4.app.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler used by RemoteControlOverlay.
 *
 */
final class OverlayHandler extends Handler {
  final RemoteControlOverlay owner;

  OverlayHandler(RemoteControlOverlay owner) {
    this.owner = owner;
  }


  @Override
  public void handleMessage(Message msg) {
    // Other message codes are ignored. Controls are suspended again only while a screen remains
    // selected.
    switch (msg.what) {
      case 2:
      // keep the player controls suspended while a screen is selected
      if (owner.remoteClient.hasSelectedScreen()) {
        owner.player.suspendControls();
      }
    }
  }
}
