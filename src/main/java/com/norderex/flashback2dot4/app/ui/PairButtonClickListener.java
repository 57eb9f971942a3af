/*
 * Handles the pair button of PairWithScreenDialog: a non-empty code field starts pairing through
 * the screens client with the typed screen name, and an empty field shows the invalid-code error.
 */
package com.norderex.flashback2dot4.app.ui;

import android.text.TextUtils;
import android.view.View;

import com.google.android.ytremote.model.PairingCode;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;

/**
 * Pair button click listener.
 *
 */
final class PairButtonClickListener implements View.OnClickListener {
  final PairWithScreenDialog owner;

  PairButtonClickListener(PairWithScreenDialog owner) {
    this.owner = owner;
  }


  @Override
  public void onClick(View v) {
    if (!TextUtils.isEmpty(owner.pairingCodeInput.getText())) {
      // Dashes inserted by PairingCodeFormatter are stripped here, so "123-456-789" is sent as
      // "123456789".
      PairingCode pairingCode = new PairingCode(
          owner.pairingCodeInput.getText().toString().replaceAll("\\D", ""));
      owner.screensClient.pair(owner.screenNameInput.getText().toString(), pairingCode,
          owner.pairingLoader);
    } else {
      ErrorReporter.showError(owner.activity, R.string.invalid_pairing_code);
    }
  }
}
