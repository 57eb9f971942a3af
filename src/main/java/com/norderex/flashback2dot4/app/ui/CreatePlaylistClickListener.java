/*
 * Handles the buttons of the create-playlist dialog built by CreatePlaylistDialogFactory, which
 * attaches this one listener to both OK and Cancel. Only the positive button does anything: it
 * reads the trimmed name and the private checkbox, then asks the factory's authorizer for
 * authorization on the factory's activity, passing a CreatePlaylistTask that carries the name, the
 * privacy flag and the result listener.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Listener for creating a playlist and handing it back to a listener.
 *
 */
final class CreatePlaylistClickListener implements DialogInterface.OnClickListener {
  final CreatePlaylistDialogFactory owner;
  final EditText nameField;
  final CheckBox privateBox;
  final PlaylistCreatedListener listener;

  CreatePlaylistClickListener(CreatePlaylistDialogFactory owner, EditText nameField,
      CheckBox privateBox,
      PlaylistCreatedListener listener) {
    this.owner = owner;
    this.nameField = nameField;
    this.privateBox = privateBox;
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE) {
        String playlistName = nameField.getText().toString().trim();
        // A name made only of spaces trims to empty and is dropped, just like no name.
        if (com.norderex.flashback2dot4.googlemobile.common.util.text.TextUtil.isEmpty(playlistName)) {
          // The user did not enter a playlist name, so don't do anything
        } else {
          boolean isPrivate = privateBox.isChecked();
          owner.userAuthorizer.requestAuth(owner.activity,
              new CreatePlaylistTask(owner, playlistName, isPrivate, listener));
        }
      }
    }
}
