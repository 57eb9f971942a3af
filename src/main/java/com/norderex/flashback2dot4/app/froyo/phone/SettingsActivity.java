/*
 * Offers two settings dialogs from two buttons. onClick picks the dialog id from the tapped view,
 * and onCreateDialog builds it. Managed dialogs are cached by showDialog, so each id is built only
 * once.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;

/**
 * Settings: the safe-search mode (dialog 40) and the action the user confirms (dialog 41).
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
  YouTubeApplication app;
  private View confirmButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    app = (YouTubeApplication) getApplication();
    setContentView(R.layout.settings_activity);
    findViewById(R.id.safe_search).setOnClickListener(this);
    confirmButton = findViewById(R.id.confirm_action);
    confirmButton.setOnClickListener(this);
  }

  @Override
  public final void onClick(View view) {
    // Any view other than the confirm button, which here is the safe-search row, opens dialog 40.
    showDialog(view == confirmButton ? 41 : 40);
  }

  @Override
  protected final Dialog onCreateDialog(int id) {
    if (id == 40) {
      // The checked row is the current mode's ordinal, so the safe_search_modes array must list
      // the modes in enum order.
      return new AlertDialog.Builder(this).setTitle(R.string.safe_search)
          .setSingleChoiceItems(R.array.safe_search_modes,
              app.getSafeSearch().getMode().ordinal(), new SafeSearchClickListener(this))
          .create();
    }
    // Every id other than 40 gets the confirmation dialog. Cancel only dismisses it.
    return new AlertDialog.Builder(this).setMessage(R.string.confirm_action_message)
        .setPositiveButton(android.R.string.ok, new SettingsDialogClickListener(this))
        .setNegativeButton(android.R.string.cancel, null).create();
  }
}
