/*
 * Starts pairing when the keyboard's Done action fires in the screen name field, with the same
 * rules as the pair button. A non-empty code field sends its digits and the screen name to the
 * screens client, and an empty one shows the invalid-code error.
 */
package com.norderex.flashback2dot4.app.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;

/**
 * Pairing editor action listener.
 *
 */
final class PairingEditorActionListener implements TextView.OnEditorActionListener {
  final PairWithScreenDialog owner;

  PairingEditorActionListener(PairWithScreenDialog owner) {
    this.owner = owner;
  }

  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    switch (actionId) {
      case EditorInfo.IME_ACTION_DONE:
      if (!TextUtils.isEmpty(owner.pairingCodeInput.getText())) {
        PairingCode pairingCode = new PairingCode(
            owner.pairingCodeInput.getText().toString().replaceAll("\\D", ""));
        owner.screensClient.pair(owner.screenNameInput.getText().toString(), pairingCode,
            owner.pairingLoader);
      } else {
        ErrorReporter.showError(owner.activity, R.string.invalid_pairing_code);
      }
      // Returning true consumes Done whatever the outcome; other action ids return false so the
      // field's default handling applies.
      return true;
    }
    return false;
  }
}
