/*
 * Applies the safe-search mode picked in a settings dialog and then closes the dialog.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.DialogInterface;

import com.norderex.flashback2dot4.core.utils.SafeSearch.SafeSearchMode;

class SafeSearchClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    SafeSearchClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is used as an enum ordinal, so 0 picks the first declared SafeSearchMode and the
        // dialog's items must be in the same order as the enum.
        SafeSearchMode mode = SafeSearchMode.values()[which];
        activity.app.getSafeSearch().setMode(mode);
        dialog.dismiss();
    }

}
