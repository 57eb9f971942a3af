/*
 * Passes the clicked view to ToolbarHelper.showToolbar as the anchor, so one listener instance
 * serves every row of a helper.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

/**
 * Opens the toolbar for the clicked row anchor.
 */
final class ToolbarClickListener implements View.OnClickListener {
    final ToolbarHelper helper;

    ToolbarClickListener(ToolbarHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        ToolbarHelper.showToolbar(helper, view);
    }
}
