/*
 * Creates a playlist in two steps once the user is authorized. onAuth builds the create request
 * from the stored name and privacy flag and sends it through the owner's gdata client, and the
 * answer comes back here on the activity's thread. On success the new playlist goes to the
 * listener and a confirmation toast is shown. On failure the error is logged and reported, and the
 * listener is never called.
 */
package com.norderex.flashback2dot4.app.ui;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.model.Playlist;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Callback for creating a playlist and handing it back to a listener.
 *
 */
final class CreatePlaylistTask extends ActivityBoundTask
    implements AsyncCallback {
  /**
   * This object is both the authorization callback (onAuth) and the create request's result
   * callback, so the name and privacy flag travel through both steps.
   */
  private final String playlistName;
  private final boolean isPrivate;
  private final PlaylistCreatedListener listener;
  final CreatePlaylistDialogFactory owner;

  public CreatePlaylistTask(CreatePlaylistDialogFactory owner, String playlistName,
      boolean isPrivate, PlaylistCreatedListener listener) {
    super(owner.activity);
    this.owner = owner;
    this.playlistName = playlistName;
    this.isPrivate = isPrivate;
    this.listener = listener;
  }

  @Override
  public void onAuth(UserAuth userAuth) {
    // The request carries the auth handed to onAuth, so it can only be built after authorization.
    GDataRequest gdata = GDataRequests.createPlaylistRequest(playlistName, isPrivate, userAuth);
    // The result is routed back to this object through a UiThreadCallback on the activity, since
    // onResult and onError touch the UI with a toast or error dialog.
    owner.gdataClient.createPlaylist(gdata,
        new UiThreadCallback(owner.activity, this));
  }

  @Override
  public void onError(Object request, Exception exception) {
    // The exception is logged here and also passed to ErrorReporter with the activity as context.
    L.error("Error creating playlist", exception);
    ErrorReporter.report(owner.activity, exception);
  }

  @Override
  public void onResult(Object request, Object result) {
    // A result of any other type throws ClassCastException before the listener is told.
    Playlist playlist = (Playlist) result;
    // The listener is notified before the confirmation toast is shown.
    listener.onPlaylistCreated(playlist);
    Util.showToast(owner.activity, R.string.create_playlist_done, Toast.LENGTH_LONG);
  }
}
