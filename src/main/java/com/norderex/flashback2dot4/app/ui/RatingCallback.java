/*
 * Sends a like or dislike for the bound video, as chosen by the like flag. onAuth marks the
 * matching button selected and the other not, then sends the rate request. On success it shows a
 * toast and records the rating in the info view. On failure it logs and reports the error and
 * clears both buttons.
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

final class RatingCallback extends ActivityBoundTask implements AsyncCallback {
    final VideoActions presenter;
    private final boolean like;
    private final Video video;

    public RatingCallback(VideoActions presenter, boolean like) {
        super(presenter.activity);
        this.presenter = presenter;
        this.like = like;
        this.video = presenter.video;
    }

  @Override
  public final void onError(Object request, Exception ex) {
    L.error("Error rating", ex);
    ErrorReporter.report(presenter.activity, ex);
      // likeButton stays null until setButtons runs. Only likeButton is checked here, but
      // setButtonState also skips a null view.
      if (presenter.likeButton != null) {
          VideoActions.setButtonState(presenter.likeButton, false);
          VideoActions.setButtonState(presenter.dislikeButton, false);
      }

  }

  @Override
  public final void onResult(Object request, Object result) {
      // For like=true the toast is rating_like, otherwise rating_dislike.
      presenter.showToast(like ? R.string.rating_like : R.string.rating_dislike);
      presenter.watchInfoHelper.setLiked(like);
  }

  @Override
  public final void onAuth(UserAuth auth) {
      // The buttons change before the request completes. With like=true, like becomes selected and
      // unclickable while dislike is reset to clickable; onError undoes both.
      if (presenter.likeButton != null) {
          VideoActions.setButtonState(presenter.likeButton, like);
          VideoActions.setButtonState(presenter.dislikeButton, !like);
      }
      presenter.gdataClient.rate(GDataRequests.getRateRequest(video.id, auth, like),
        new UiThreadCallback(presenter.activity, this));
  }
}
