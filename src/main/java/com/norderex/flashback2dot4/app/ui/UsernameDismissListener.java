package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;

/**
 * Listener for when the YouTube username dialog is dismissed, which
 * removes the dialog from the activity.
 *
 */
final class UsernameDismissListener implements
    DialogInterface.OnDismissListener {
  final CreateYoutubeUsernameDialog dialog;

  UsernameDismissListener(CreateYoutubeUsernameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // 32 is the id under which the activity manages this dialog
    this.dialog.activity.removeDialog(32);
  }
}
