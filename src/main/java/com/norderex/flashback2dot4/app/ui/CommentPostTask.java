/*
 * Posts one comment after authorization succeeds and reports the outcome on screen. The target
 * video and the text are fixed when the task is built, so a later setVideo does not redirect the
 * post. The reply comes back to this task through a UiThreadCallback bound to the activity.
 */
package com.norderex.flashback2dot4.app.ui;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.model.Comment;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;
import com.norderex.flashback2dot4.core.utils.Util;

import java.net.HttpURLConnection;

final class CommentPostTask extends ActivityBoundTask implements AsyncCallback {
    final CommentComposer composer;

    private final String commentText;
    private final Video video;

    public CommentPostTask(CommentComposer composer, String commentText) {
        super(composer.activity);
        this.composer = composer;
        this.commentText = commentText;
        // Captured now rather than read in onAuth; onResult compares it by identity with the
        // composer's current video.
        this.video = composer.currentVideo;
        // Counted when the task is built, before authorization or any request, so it is tracked
        // even if nothing is posted.
        composer.analytics.trackAction("Comment");
    }

    @Override
    public final void onAuth(UserAuth auth) {
        // Posts to the video shown when the comment was sent, even if another is shown by now.
        composer.gdataClient.addComment(
                GDataRequests.addCommentRequest(video.commentsUri, auth, commentText),
                new UiThreadCallback(composer.activity, this));
    }

    @Override
    public final void onError(Object context, Exception e) {
        // A 403 reply gets its own message; any other failure, including a null exception, gets
        // the general one.
        if (e != null && ErrorReporter.isHttpError(e, HttpURLConnection.HTTP_FORBIDDEN)) {
            ErrorReporter.showError(composer.activity,
                    R.string.error_posting_comment_now);
        } else {
            ErrorReporter.showError(composer.activity, R.string.error_posting_comment);
        }
    }

    @Override
    public final void onResult(Object context, Object result) {
        Comment newComment = (Comment) result;
        Util.showToast(composer.activity, R.string.comment_done, Toast.LENGTH_SHORT);
        // Inserted at position 0 so the new comment appears at the top without reloading the list,
        // unless the list shows another video's comments by now.
        if (composer.currentVideo == video) {
            composer.adapter.insertItem(0, newComment);
        }
    }

}
