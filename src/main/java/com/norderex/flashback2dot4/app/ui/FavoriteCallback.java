/*
 * Adds the bound video to the user's favorites and reflects the result in VideoActions. onAuth
 * records a Favorite event and sends the add request for the video captured at construction, with
 * this object wrapped in a UiThreadCallback. On success, the returned Video's edit URI becomes the
 * presenter's favorite URI, and the favorite controls switch to their remove state.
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

import java.net.HttpURLConnection;

import org.apache.http.client.HttpResponseException;

final class FavoriteCallback extends ActivityBoundTask implements AsyncCallback {
    final VideoActions presenter;
    private final Video video;

  @Override
  public final void onError(Object request, Exception ex) {
    // An HTTP 400 reply is read as the video already being a favorite, so it only shows the
    // duplicate toast. Any other failure is logged and reported.
    if ((ex instanceof HttpResponseException)
        && (((HttpResponseException) ex).getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST)) {
        presenter.showToast(R.string.add_favorite_duplicate);
    } else {
      L.error("Error adding to favorites", ex.getCause());
      ErrorReporter.report(presenter.activity, ex);
    }
  }

    FavoriteCallback(VideoActions presenter) {
        super(presenter.activity);
        this.presenter = presenter;
        this.video = presenter.video;
    }

  @Override
  public final void onResult(Object request, Object result) {
    // The result is cast to Video. After its editUri is stored, isFavorite in the presenter
    // returns true.
    Video video = (Video) result;
      presenter.setFavoriteUri(video.editUri);
      presenter.showToast(R.string.add_favorite_done);
  }

  @Override public final void onAuth(UserAuth auth) {
      presenter.analytics.trackEvent("Favorite");
      presenter.gdataClient.addFavorite(GDataRequests.getAddFavoriteRequest(video.id, auth),
        new UiThreadCallback(presenter.activity, this));
  }

  /**
   * Both overrides only delegate to ActivityBoundTask.
   */
  @Override public final void onNoAuth() {
      super.onNoAuth();
  }

  @Override public final void onError(Exception ex) {
      super.onError(ex);
  }
}
