package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.model.StreamChoice;

/**
 * Receives stream lists for the current video.
 */
final class StreamLoadCallback implements AsyncCallback {
	final VideoPlayerDirector director;

	StreamLoadCallback(VideoPlayerDirector director) {
		this.director = director;
	}

	@Override
	public final void onError(Object paramObject, Exception paramException) {
		// paramObject must be a GDataRequest; only its uri is logged.
		GDataRequest localGDataRequest = (GDataRequest) paramObject;
		L.warn("Error loading video streams [request="
				+ localGDataRequest.uri + "]");
		// The failure is recorded and shown, but nothing is retried or skipped here.
		this.director.playFailed = true;
		this.director.controllerOverlay.showErrorMessage(ErrorReporter.getMessage(
				this.director.activity, paramException), false);
	}

	@Override
	public final void onResult(Object paramObject1, Object paramObject2) {
		StreamChoice localStreamChoice = (StreamChoice) paramObject2;
		this.director.onStreamsLoaded(localStreamChoice);
	}
}
