/*
 * Keeps the pairing code field grouped as digit triples joined by dashes while the user types, and
 * skips one pass after a single-character delete.
 */
package com.norderex.flashback2dot4.app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats the pairing code.
 *
 */
final class PairingCodeFormatter implements TextWatcher {
  final PairWithScreenDialog owner;
  /**
   * Set by onTextChanged when one character was removed and none inserted; otherwise "123-" with
   * its dash deleted would be reformatted straight back.
   */
  private boolean deleting;

  PairingCodeFormatter(PairWithScreenDialog owner) {
    this.owner = owner;
  }


  @Override
  public void afterTextChanged(Editable controlText) {
    if (!deleting) {
      final int start = 0;
      final int last = controlText.length();
      // Fewer than three characters are left as typed.
      if (last < 3) {
        return;
      }
      final char[] dst = new char[last];
      controlText.getChars(start, last, dst, 0);
      final String checkText = new String(dst);
      final String pureText = checkText.replaceAll("\\D", "");
      StringBuilder sb = new StringBuilder();
      int length = pureText.length();
      // Digits go out in full triples, each followed by a dash: "1234" gives "123-" plus the
      // leftover "4", and "123456789" gives "123-456-789-", whose last dash is dropped below.
      for (int i = 0; i < length/3; ++i) {
        sb.append(pureText, 3*i, 3*i+3);
        sb.append("-");
      }
      int remains = length % 3;
      // Below nine digits a trailing dash is kept, so "123456" becomes "123-456-", ready for the
      // next digit.
      if (remains == 0 && length >= 9) {
        sb.deleteCharAt(sb.length() - 1);
      } else {
        sb.append(pureText, length - remains, length);
      }
      String newText = sb.toString();
      // Replacing fires this watcher again; that pass yields the same text and stops here.
      if (!newText.equals(checkText)) {
        controlText.replace(start, last, newText);
      }
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    deleting = before == 1 && count == 0;
  }

}
