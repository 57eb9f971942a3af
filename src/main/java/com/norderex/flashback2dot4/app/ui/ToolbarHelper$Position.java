package com.norderex.flashback2dot4.app.ui;

/**
 * Where showToolbar places the toolbar relative to its anchor view.
 */
public enum ToolbarHelper$Position {
    /** The toolbar covers the anchor view. */
    ON_TOP,

    /** The toolbar is placed below the anchor view. */
    BELOW
}
