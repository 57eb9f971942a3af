/*
 * Runs the app's pending confirmed action when a settings dialog button is clicked. The which
 * argument is not checked, so any button this listener is attached to triggers the action.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.DialogInterface;

class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    SettingsDialogClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.app.performConfirmedAction();
    }

}
