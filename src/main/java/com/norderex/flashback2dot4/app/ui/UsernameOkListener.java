/*
 * Sends the username in the field to the server when OK is pressed. The request carries a
 * UsernameCreationCallback, bound to the activity, that closes the dialog and reports the outcome.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;

import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;

/**
 * Listener for creating a YouTube username.
 *
 */
final class UsernameOkListener implements DialogInterface.OnClickListener {
  final CreateYoutubeUsernameDialog dialog;

  UsernameOkListener(CreateYoutubeUsernameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String username = this.dialog.usernameField.getText()
        .toString();

    // Switches to the loading state first, which disables OK while the request runs.
    this.dialog.showLoading();
    GDataRequest gdata =
        GDataRequests.createUsernameRequest(username, this.dialog.userAuth);
    this.dialog.gdataClient.createUsername(
        gdata,
        UiThreadCallback
            .create(this.dialog.activity,
                new UsernameCreationCallback(
                    this.dialog,
                    this.dialog.callback,
                    username)));
  }
}
