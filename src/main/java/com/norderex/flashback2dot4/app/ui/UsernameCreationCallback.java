/*
 * Finishes the dialog once the username creation request returns. On either outcome it dismisses
 * the dialog and logs an analytics event, then reports either the error or a new UserAuth to the
 * callback.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.app.UsernameCallback;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.UserAuth;

/**
 * Callback for the username creation request, which dismisses the dialog
 * and reports the result to a {@link UsernameCallback}.
 *
 */
final class UsernameCreationCallback implements
    AsyncCallback {
  final CreateYoutubeUsernameDialog dialog;
  private final String username;
  private final UsernameCallback callback;

  @Override
  public final void onError(Object request, Exception exception) {
    dialog.dismiss();
    dialog.analytics.trackEventWithLabel("UsernameCreationError",
        exception.toString());
    callback.onError(exception);
  }

  @Override
  public final void onResult(Object request, Object result) {
    dialog.dismiss();
    dialog.analytics.trackEvent("UsernameCreated");
    // The new UserAuth keeps the original account, token and auth method, and adds the username
    // that was sent rather than anything read from the result.
    callback.onUsernameCreated(new UserAuth(dialog.userAuth.account,
        username, dialog.userAuth.authToken,
        dialog.userAuth.authMethod));
  }

  public UsernameCreationCallback(CreateYoutubeUsernameDialog dialog,
      UsernameCallback callback, String username) {
    this.dialog = dialog;
    this.username = username;
    this.callback = callback;
  }
}
