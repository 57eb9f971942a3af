/*
 * Handles the stream lookup for the current video. Loaded streams go to the director's
 * onStreamsLoaded, which may schedule an ad or start playback. A failure marks the play as failed
 * and shows the error text on the controller overlay.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.model.StreamChoice;

final class StreamLoadCallback implements AsyncCallback {
	final VideoPlayerDirector director;

	StreamLoadCallback(VideoPlayerDirector director) {
		this.director = director;
	}

	@Override
	public final void onError(Object request, Exception exception) {
		// request must be a GDataRequest; only its uri is logged.
		GDataRequest gdataRequest = (GDataRequest) request;
		L.warn("Error loading video streams [request="
				+ gdataRequest.uri + "]");
		this.director.playFailed = true;
		this.director.controllerOverlay.showErrorMessage(ErrorReporter.getMessage(
				this.director.activity, exception), false);
	}

	@Override
	public final void onResult(Object request, Object result) {
		// The request is not matched against the current video here; onStreamsLoaded ignores the
		// result only when no video is set.
		StreamChoice streams = (StreamChoice) result;
		this.director.onStreamsLoaded(streams);
	}
}
