package com.norderex.flashback2dot4.app.ui;

/**
 * Runnable holding the text that was entered when it was scheduled. If the
 * username field still holds the same text, it checks that the username is
 * available; otherwise it does nothing.
 *
 */
final class UsernameCheckRunnable implements Runnable {
  final CreateYoutubeUsernameDialog dialog;
  final String expectedText;

  UsernameCheckRunnable(CreateYoutubeUsernameDialog dialog, String expectedText) {
    this.dialog = dialog;
    this.expectedText = expectedText;
  }

  @Override
  public final void run() {
    // If the text changed during the delay, nothing is sent; the newer edit has scheduled its own
    // check.
    if (dialog.usernameField.getEditableText().toString()
        .equals(expectedText)) {
      // false: a typed name is only checked, never replaced by a suggestion.
      dialog.requestAvailability(false);
    }
  }
}
