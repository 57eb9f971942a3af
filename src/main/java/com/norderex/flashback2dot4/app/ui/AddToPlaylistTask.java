/*
 * Adds the video bound in VideoActions to one chosen playlist once the user is authorized. The
 * task captures the presenter's current video and the target playlist when it is constructed.
 * onAuth builds the add request from the video id, the playlist's content URI and the auth, then
 * sends it through the GData client in a UiThreadCallback that is given this task. The outcome
 * comes back to onResult, which shows a toast naming the playlist, or to onError, which logs and
 * reports the exception.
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
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;
import com.norderex.flashback2dot4.core.utils.Util;

final class AddToPlaylistTask extends ActivityBoundTask implements AsyncCallback {
    final VideoActions presenter;
    private final Playlist playlist;
    private final Video video;

    public AddToPlaylistTask(VideoActions presenter, Playlist playlist) {
        super(presenter.activity);
        this.presenter = presenter;
        this.playlist = playlist;
        // The video is captured here, not read from the presenter when onAuth runs.
        this.video = presenter.video;
    }

    @Override
    public final void onError(Object request, Exception ex) {
        L.error("Error adding video to playlist", ex);
        ErrorReporter.report(presenter.activity, ex);
    }

    @Override
    public final void onResult(Object request,
                                Object result) {
        // The playlist title is the format argument of the add_to_playlist_done string.
        String message = presenter.activity.getString(R.string.add_to_playlist_done, playlist.title);
        Util.showTextToast(presenter.activity, message, Toast.LENGTH_LONG);
    }

    @Override
    public final void onAuth(UserAuth auth) {
        // The video is the one bound when the task was created, so a bind in between changes
        // nothing.
        GDataRequest request = GDataRequests.getAddToPlaylistRequest(video.id, playlist.contentUri,
                    auth);
            presenter.gdataClient.addToPlaylist(request, new UiThreadCallback(presenter.activity, this));
    }
}
