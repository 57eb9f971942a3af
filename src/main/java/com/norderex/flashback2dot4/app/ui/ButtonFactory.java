/*
 * Adds image buttons to a header and returns them so callers can attach listeners.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

/**
 * Makes the buttons of a screen's header.
 */
public interface ButtonFactory {
    View createButton(int drawableResId);

    /** With separated false the button follows the one before it without a divider. */
    View createButton(int drawableResId, boolean separated);
}
