package com.norderex.flashback2dot4.app.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Holds a click listener shared by several views, and the dialog they
 * belong to.
 */
public final class DialogClickHelper {
  private View.OnClickListener clickListener;
  private Dialog dialog;
  private View view;

  /**
   * Attaches the underlying click listener to the given view, setting its
   * tag to the given value.
   */
  public final void attachClickListener(final View button, Object tag) {
    // All attached views share one listener, so the tag set here is the only per-view value it can
    // tell them apart by.
    button.setOnClickListener(clickListener);
    button.setTag(tag);
  }

  /**
   * Dismisses the dialog and clears the held view.
   */
  public final void dismissAndClear() {
    // The view reference is dropped before dismissing, so it is cleared even if dismiss throws.
    view = null;
    dialog.dismiss();
  }
}
