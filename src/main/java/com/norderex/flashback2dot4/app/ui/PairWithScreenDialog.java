/*
 * Builds the full-screen dialog for pairing with a new screen, and keeps the state its helper
 * listeners read. The constructor checks its dependencies and wraps a PairingCallback in a
 * UiThreadCallback. createDialog then inflates the layout and wires the code formatter, the
 * keyboard Done action and the pair button, and the last two send the digits and screen name to
 * the screens client with that callback. The input fields exist only after createDialog, and
 * screenIndex must be set before it to affect the default name, while video is read only when
 * pairing succeeds.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.app.ScreensClient;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * A dialog for pairing with a new screen.
 *
 */
public final class PairWithScreenDialog {
  /**
   * Package-private so the listener and callback classes in this package can read them.
   */
  EditText pairingCodeInput;
  EditText screenNameInput;
  private Button doneButton;
  final Activity activity;
  final ScreensClient screensClient;
  final ListenerRegistry remoteClient;
  final UiThreadCallback pairingLoader;
  Video video;
  private Dialog pairDialog;
  /**
   * Zero-based; the default screen name shows it plus one, so index 0 gives the name formatted
   * with 1.
   */
  private int screenIndex;

  public PairWithScreenDialog(Activity activity,
      ScreensClient screensClient, ListenerRegistry remoteClient) {
    this.screensClient = Preconditions.checkNotNull(screensClient,
        "screensClient can not be null");
    this.activity = Preconditions.checkNotNull(activity, "context can not be null");
    this.remoteClient = Preconditions.checkNotNull(remoteClient,
        "remoteClient can not be null");
    // Built once per dialog object, so every pairing attempt reports to the same PairingCallback.
    pairingLoader = new UiThreadCallback(this.activity, new PairingCallback(this));
  }

  public Dialog createDialog() {
    pairDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    pairDialog.setContentView(R.layout.pair_with_screen_dialog);
    TextView text = pairDialog.findViewById(R.id.pair_with_screen_message);
    text.setText(Html.fromHtml(activity.getResources().getString(
        R.string.pair_with_screen_message)));
    pairingCodeInput = pairDialog.findViewById(R.id.pairing_code);
    screenNameInput = pairDialog.findViewById(R.id.screen_name);
    screenNameInput.setText(activity.getResources().getString(
        R.string.screen_name, screenIndex + 1));
    pairingCodeInput.addTextChangedListener(new PairingCodeFormatter(this));
    // Labels the keyboard's Done key with the connect string; PairingEditorActionListener treats
    // that action like the pair button.
    screenNameInput.setImeActionLabel(activity.getResources().getString(R.string.connect),
        EditorInfo.IME_ACTION_DONE);
    screenNameInput.setOnEditorActionListener(new PairingEditorActionListener(this));
    doneButton = pairDialog.findViewById(R.id.done_button);
    doneButton.setOnClickListener(new PairButtonClickListener(this));
    return pairDialog;
  }

  public void setVideo(Video video) {
    this.video = video;
  }

  public void setScreenIndex(int screenIndex) {
    this.screenIndex = screenIndex;
  }
}
