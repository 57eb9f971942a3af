/*
 * Builds a dialog that can't be cancelled, with two exclusive choices defaulting to any network,
 * and later checks uploads against the stored choice. wasShown reads its flag without needing an
 * instance, and validateWifiNetwork compares the stored policy with the text of the Wi-Fi choice.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Asks whether videos are uploaded over Wi-Fi only or over any network, once: the choice and the
 * fact that it was asked are kept in the preferences ("upload_policy", "upload_policy_dialog_shown").
 */
public final class UploadPolicyDialog {

    final Activity activity;
    final SharedPreferences prefs;
    final DialogInterface.OnClickListener listener;

    public UploadPolicyDialog(Activity activity, SharedPreferences prefs, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.prefs = prefs;
        this.listener = listener;
    }

    public static boolean wasShown(SharedPreferences prefs) {
        return prefs.getBoolean("upload_policy_dialog_shown", false);
    }

    public Dialog create() {
        // The group holds both choices, so checking one unchecks the other.
        RadioGroup group = new RadioGroup(activity);
        RadioButton wifiRadio = new RadioButton(activity);
        wifiRadio.setText(R.string.wifi);
        RadioButton anyRadio = new RadioButton(activity);
        anyRadio.setText(R.string.any);
        group.addView(wifiRadio);
        group.addView(anyRadio);
        // Any network is preselected, so pressing OK without a change leaves that button checked.
        anyRadio.setChecked(true);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.upload_policy_title)
                .setView(group)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new UploadPolicyListener(this, wifiRadio))
                .create();
    }

    /**
     * Whether an upload may run now: not when the policy is Wi-Fi only and no Wi-Fi is connected.
     * With showWarning the user is told so.
     */
    public boolean validateWifiNetwork(boolean showWarning) {
        // An unset policy reads as null, which never equals the Wi-Fi text, so until a choice is
        // stored uploads are allowed on any network.
        boolean wifiOnly = activity.getString(R.string.wifi).equals(prefs.getString("upload_policy", null));
        boolean allowed = !wifiOnly || Util.isWifiConnected(activity);
        if (!allowed && showWarning) {
            Util.showToast(activity, R.string.upload_waits_for_wifi, Toast.LENGTH_LONG);
        }
        return allowed;
    }
}
