/*
 * Removes a video from a playlist in two stages. As an ActivityBoundTask it first receives the
 * user's auth in onAuth, which builds a delete request from the video's edit URI and sends it
 * through the activity's gdata client. As an AsyncCallback the same object then gets the outcome:
 * it either shows the error, or shows a toast and drops the video from the list.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;
import com.norderex.flashback2dot4.core.utils.Util;

class RemoveFromPlaylistCallback extends ActivityBoundTask implements AsyncCallback {

    /**
     * The video is fixed at construction, so both the delete request and the list removal apply to
     * this exact video, whatever is selected later.
     */
    private final Video video;
    final PlaylistActivity activity;

    public RemoveFromPlaylistCallback(PlaylistActivity activity, Video video) {
        super(activity);
        this.activity = activity;
        this.video = video;
    }

    @Override
    public void onAuth(UserAuth auth) {
        GDataRequest request = GDataRequests.deleteEntry(video.editUri, auth);
        // UiThreadCallback wraps this object, so onError and onResult below receive the result.
        activity.gdataClient.removePlaylistVideo(request, new UiThreadCallback(activity, this));
    }

    @Override
    public void onError(Object request, Exception e) {
        L.error("Error deleting from playlist", e);
        ErrorReporter.showException(activity, e);
    }

    @Override
    public void onResult(Object request, Object response) {
        Util.showToast(activity, R.string.remove_from_playlist_done, Toast.LENGTH_LONG);
        // The toast is shown first, then the video is removed through videoListController.
        activity.videoListController.removeVideo(video);
    }

}
