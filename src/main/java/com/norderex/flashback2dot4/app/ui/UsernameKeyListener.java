package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener that consumes the search key while the YouTube username
 * dialog is shown.
 *
 */
final class UsernameKeyListener implements DialogInterface.OnKeyListener {
  final CreateYoutubeUsernameDialog dialog;

  UsernameKeyListener(CreateYoutubeUsernameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode,
      KeyEvent event) {
    // Returning true consumes the search key; every other key gets default handling.
    return keyCode == KeyEvent.KEYCODE_SEARCH;
  }
}
