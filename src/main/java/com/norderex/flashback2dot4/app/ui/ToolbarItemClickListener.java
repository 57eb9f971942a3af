/*
 * Reads helper.callback and helper.tag when each tap happens, not when the listener is built, so
 * one instance serves every toolbar item.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;

/**
 * Hands a tapped toolbar item and the row's tag to the callback, then closes the toolbar.
 */
final class ToolbarItemClickListener implements View.OnClickListener {
    final ToolbarHelper helper;

    ToolbarItemClickListener(ToolbarHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onClick(View view) {
        // dismiss clears the tag, so the callback runs first.
        helper.callback.onItemAction(view, helper.tag);
        helper.dismiss();
    }
}
