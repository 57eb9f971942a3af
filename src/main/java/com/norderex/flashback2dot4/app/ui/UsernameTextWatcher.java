/*
 * Reacts to each edit of the username field after it is applied. Empty text clears the status,
 * text containing anything other than letters and digits shows an error, and valid text schedules
 * an availability check 500 ms later.
 */
package com.norderex.flashback2dot4.app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.norderex.flashback2dot4.R;

/**
 * Watches the username field and schedules an availability check once the
 * user has stopped typing.
 *
 */
final class UsernameTextWatcher implements TextWatcher {
  final CreateYoutubeUsernameDialog dialog;

  UsernameTextWatcher(CreateYoutubeUsernameDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onTextChanged(CharSequence s, int start,
      int before, int count) {
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start,
      int count,
      int after) {
  }

  @Override
  public final void afterTextChanged(Editable s) {
    if (TextUtils.isEmpty(s.toString())) {
      dialog.statusText.setText(null);
      dialog.loadingBar.setVisibility(
          View.GONE);
      dialog.setOkEnabled(false);
    } else if (CreateYoutubeUsernameDialog.VALID_USERNAME_PATTERN.matcher(s.toString()).matches()) {
      dialog.showLoading();
      final String username = dialog.usernameField.getEditableText()
          .toString();
      // Drops any pending check before posting a new one, so only text that stays unchanged for
      // 500 ms is checked; UsernameCheckRunnable also skips the check if the field has changed
      // since.
      dialog.handler.removeCallbacksAndMessages(null);
      dialog.handler
          .postDelayed(
              new UsernameCheckRunnable(dialog, username), 500);
    } else {
      dialog.showUnavailableMessage(dialog.activity.getString(
          R.string.create_username_invalid_username_message));
    }
  }
}
