/*
 * Adds the bound video to the user's watch later list once authorized. The video is captured at
 * construction, and onAuth sends the add request through the GData client with this object wrapped
 * in a UiThreadCallback. The reply either shows the watch_later_done toast or is logged and
 * reported as an error.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

final class WatchLaterCallback extends ActivityBoundTask implements AsyncCallback {
    final VideoActions presenter;
    private final Video video;

    public WatchLaterCallback(VideoActions presenter) {
        super(presenter.activity);
        this.presenter = presenter;
        this.video = presenter.video;
    }

    @Override
    public final void onError(Object request, Exception ex) {
        // The log receives the exception's cause, while the reporter receives the exception
        // itself.
        L.error("Error adding to watch later", ex.getCause());
        ErrorReporter.report(presenter.activity, ex);
    }

    @Override
    public final void onResult(Object request, Object result) {
        presenter.showToast(R.string.watch_later_done);
    }

    @Override
    public final void onAuth(UserAuth auth) {
        // The video is the one bound when the callback was created, not when auth completes.
        presenter.gdataClient.addToWatchLater(GDataRequests.getAddToWatchLaterRequest(video.id, auth),
                new UiThreadCallback(presenter.activity, this));
    }
}
