/*
 * Saves the choice from the upload policy dialog when its button is clicked. A checked wifi radio
 * stores the wifi string under upload_policy, otherwise the any string, along with a flag that the
 * dialog has been shown. It then calls validateWifiNetwork(true) and forwards the click to the
 * owner's listener if one is set.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.norderex.flashback2dot4.R;

final class UploadPolicyListener implements DialogInterface.OnClickListener {

  UploadPolicyListener(UploadPolicyDialog owner, RadioButton wifiRadio) {
    this.owner = owner;
    this.wifiRadio = wifiRadio;
  }

  final UploadPolicyDialog owner;
  final RadioButton wifiRadio;

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    int uploadSettingStringId = wifiRadio.isChecked() ? R.string.wifi : R.string.any;
    String uploadSetting = owner.activity.getString(uploadSettingStringId);
    // The stored value is the localized string text, not the resource id.
    owner.prefs.edit()
        .putString("upload_policy", uploadSetting)
        .putBoolean("upload_policy_dialog_shown", true).commit();
    owner.validateWifiNetwork(true);
    if (owner.listener != null) {
      owner.listener.onClick(dialog, which);
    }
  }
}
