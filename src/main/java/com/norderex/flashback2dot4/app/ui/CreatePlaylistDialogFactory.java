package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;

/**
 * Factory for creating a playlist with a {@link Dialog}.
 *
 */
public final class CreatePlaylistDialogFactory {
  final Activity activity;
  final UserAuthorizer userAuthorizer;
  final GDataClient gdataClient;

  /**
   * @param userAuthorizer authorizer to get the userAuth needed to
   *     create the playlist
   * @param activity Activity to which the dialog is bound, and on which the
   *     authorization requires UI
   */
  public CreatePlaylistDialogFactory(Activity activity,
      UserAuthorizer userAuthorizer, GDataClient gdataClient) {
    this.activity = activity;
    this.userAuthorizer = userAuthorizer;
    this.gdataClient = gdataClient;
  }

  /**
   * Creates a new dialog that allows users to create a playlist, and
   * communicates the result
   * to the provided {@link PlaylistCreatedListener}.
   */
  public final Dialog createDialog(PlaylistCreatedListener listener) {
    // Inflated without a parent because the AlertDialog supplies the container through setView;
    // with a null root the inflated root view itself is returned.
    View view =
        activity.getLayoutInflater()
        .inflate(R.layout.create_playlist_dialog, null, false);
    EditText nameField = view.findViewById(R.id.name);
    CheckBox privateCheckbox = view.findViewById(R.id.is_private);

    // One listener serves both buttons; it only acts on the positive one, so Cancel just closes
    // the dialog.
    DialogInterface.OnClickListener clickListener = new CreatePlaylistClickListener(this,
        nameField, privateCheckbox, listener);
    // Each call builds a new view and listener, so field contents are never shared between
    // dialogs.
    return new AlertDialog.Builder(activity)
        .setTitle(R.string.create_playlist_dialog_title)
        .setView(view)
        .setPositiveButton(activity.getString(android.R.string.ok), clickListener)
        .setNegativeButton(activity.getString(android.R.string.cancel), clickListener)
        .create();
  }
}
