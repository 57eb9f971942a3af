/*
 * Handles replies to the username-suggestion requests made by
 * CreateYoutubeUsernameDialog.requestAvailability. A reply updates the dialog only while its hint
 * still matches the field, so results for text the user has since changed are dropped.
 */
package com.norderex.flashback2dot4.app.ui;

import android.text.TextUtils;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataResponseException;

import java.util.List;

/**
 * Callback called with the suggested usernames for the hint that was
 * checked for availability.
 *
 */
final class UsernameAvailabilityCallback implements
    AsyncCallback {
  final CreateYoutubeUsernameDialog dialog;
  final boolean enableInput;

  UsernameAvailabilityCallback(CreateYoutubeUsernameDialog dialog,
      boolean enableInput) {
    this.dialog = dialog;
    this.enableInput = enableInput;
  }

  @Override
  public final void onError(Object request, Exception exception) {
    GDataRequest gdata = (GDataRequest) request;
    // Only the callback for the first request enables the field, and it does so on error as well
    // as on success, so the user can type even if the first check fails.
    if (enableInput) {
      dialog.usernameField.setEnabled(true);
    }
    if (isCurrentHint(gdata)) {
      // A server response error shows the name as unavailable; any other failure shows the
      // reported error text.
      if (exception instanceof GDataResponseException) {
        dialog.showUnavailable();
      } else {
        dialog.showUnavailableMessage(ErrorReporter.getMessage(
            dialog.activity, exception));
      }
    }
  }

  @Override
  public final void onResult(Object request, Object result) {
    GDataRequest gdata = (GDataRequest) request;
    List<String> suggestions = (List<String>) result;
    if (enableInput) {
      dialog.usernameField.setEnabled(true);
    }
    if (isCurrentHint(gdata)) {
      dialog.onSuggestions(suggestions, enableInput);
    }
  }

  private boolean isCurrentHint(GDataRequest request) {
    // Reads the hint back from the request URI. The hint is current when it equals the field text,
    // or when the field is empty and the hint equals defaultHint. After typing "abc" and then
    // "abcd", a reply for "abc" is ignored.
    String hint = request.uri.getQueryParameter("hint");
    // Check that the text box still contains the same hint.
    return (hint.equals(dialog.usernameField.getText().toString()) ||
        (TextUtils.isEmpty(dialog.usernameField.getText().toString()) && (hint
            .equals(dialog.defaultHint))));
  }
}
