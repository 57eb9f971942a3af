package com.norderex.flashback2dot4.app.ui;

import android.view.View;

/**
 * Receives a tap on an action of an item, such as a toolbar entry for a list row.
 */
public interface ItemActionListener {
    /** Returns true when the action was handled. */
    boolean onItemAction(View view, Object item);
}
