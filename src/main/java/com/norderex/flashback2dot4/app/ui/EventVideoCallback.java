/*
 * Receives each video requested by EventFeedAdapter and passes it to the adapter. On failure it
 * looks up the event target recorded for the request, because the error carries only the request.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.model.Video;

/**
 * Callback called with the result of a video for the event adapter.
 *
 */
final class EventVideoCallback implements AsyncCallback {
  final EventFeedAdapter owner;

  EventVideoCallback(EventFeedAdapter owner) {
    this.owner = owner;
  }

  @Override
  public final void onError(Object request, Exception exception) {
    GDataRequest gdata = (GDataRequest) request;
    owner.adapter.onVideoLoadFailed((String) owner.requestTargets.get(gdata));
  }

  @Override
  public final void onResult(Object request, Object result) {
    Video video = (Video) result;
    owner.adapter.onVideoLoaded(video);
  }
}
