package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;

/**
 * Listener for when the YouTube username dialog is cancelled, which
 * notifies the provided {@link com.norderex.flashback2dot4.app.UsernameCallback}.
 *
 */
final class UsernameCancelListener implements DialogInterface.OnCancelListener {
  final CreateYoutubeUsernameDialog dialog;

  UsernameCancelListener(CreateYoutubeUsernameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    // Only a cancel reports onCancelled; the OK path reports through UsernameCreationCallback
    // instead.
    this.dialog.callback.onCancelled();
  }
}
