/*
 * Receives the outcome of a pairing request from the dialog. Success casts the result to
 * ScreenInfo, starts the dialog's video on that screen and dismisses the dialog.
 */
package com.norderex.flashback2dot4.app.ui;

import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

/**
 * Pairing Callback.
 *
 */
final class PairingCallback implements AsyncCallback {
  final PairWithScreenDialog owner;

  PairingCallback(PairWithScreenDialog owner) {
    this.owner = owner;
  }


  @Override
  public void onError(Object sender, Exception error) {
    // Every failure shows this same message, whatever its exception.
    ErrorReporter.showError(owner.activity, R.string.invalid_pairing_code);
  }

  @Override
  public void onResult(Object sender, Object result) {
    ScreenInfo screenInfo = (ScreenInfo) result;
    owner.remoteClient.playOnScreen(screenInfo, owner.video);
    owner.activity.dismissDialog(31);
  }
}
