/*
 * Shows a confirm or cancel dialog once per preference key and routes the answer to a
 * WarningDialogListener. Confirming stores true under the key and calls onAgeCheck; the cancel
 * button or dismissing the dialog calls onCloseRequested. When the key is already true, show skips
 * the dialog and calls onAgeCheck at once.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norderex.flashback2dot4.R;

/**
 * Asks before going on. A confirmation is remembered under the preference key, so the same
 * warning is not shown again.
 */
final class WarningDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity activity;
    private final WarningDialogListener listener;
    private final String prefKey;
    private final String message;
    private final SharedPreferences preferences;

    WarningDialog(Activity activity, WarningDialogListener listener, String prefKey, String message) {
        this.activity = activity;
        this.listener = listener;
        this.prefKey = prefKey;
        this.message = message;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    void show() {
        if (preferences.getBoolean(prefKey, false)) {
            listener.onAgeCheck();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, this)
                .setNegativeButton(R.string.cancel, this)
                .setOnCancelListener(this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // commit writes synchronously, so the flag is stored before the listener goes on.
            preferences.edit().putBoolean(prefKey, true).commit();
            listener.onAgeCheck();
        } else {
            listener.onCloseRequested();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the dialog without a button, such as with back, counts as refusing.
        listener.onCloseRequested();
    }
}
