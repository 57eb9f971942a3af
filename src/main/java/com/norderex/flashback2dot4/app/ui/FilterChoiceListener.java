/*
 * Applies the tapped choice to its FeedFilterDialog by index, then dismisses that dialog.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;

/**
 * Selects the chosen filter of the single-choice dialog and closes it.
 */
final class FilterChoiceListener implements DialogInterface.OnClickListener {
    final FeedFilterDialog owner;

    FilterChoiceListener(FeedFilterDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's index in the choice list.
        owner.selectIndex(which);
        owner.dialog.dismiss();
    }
}
