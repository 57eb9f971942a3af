/*
 * Forwards the outcome of an async live-event request to a VideoPlayerDirector. A result is cast
 * to LiveEvent and passed to onLiveEventLoaded, and a failure goes to onLiveEventError; the caller
 * argument is ignored.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.LiveEvent;

final class LiveEventCallback implements AsyncCallback {
    final VideoPlayerDirector playback;

    LiveEventCallback(VideoPlayerDirector playback) {
        this.playback = playback;
    }

    @Override
    public final void onResult(Object caller, Object result) {
        playback.onLiveEventLoaded((LiveEvent) result);
    }

    @Override
    public final void onError(Object caller, Exception exception) {
        playback.onLiveEventError(exception);
    }
}
