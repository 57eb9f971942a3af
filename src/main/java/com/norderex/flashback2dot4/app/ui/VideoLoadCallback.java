/*
 * Receives the video requested for the overlay, stores it as currentVideo and starts loading its
 * high-quality thumbnail into ThumbnailLoadCallback. A failure is logged with the request and
 * passed to ErrorReporter, and currentVideo is left unchanged.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.Video;

/**
 * Video load callback.
 *
 */
final class VideoLoadCallback implements AsyncCallback {
  final RemoteControlOverlay owner;

  VideoLoadCallback(RemoteControlOverlay owner) {
    this.owner = owner;
  }


  @Override
  public void onError(Object sender, Exception error) {
    L.error("Error loading video [request=" + sender + "]", error);
    ErrorReporter.report(owner.activity, error);
  }

  @Override
  public void onResult(Object sender, Object result) {
    final Video entry = (Video) result;
    // Storing it lets refreshOverlay skip a new request while the id still matches.
    owner.currentVideo = entry;
    owner.imageClient.loadThumbnail(entry.hqThumbnailUri, owner.thumbnailLoader);
  }
}
