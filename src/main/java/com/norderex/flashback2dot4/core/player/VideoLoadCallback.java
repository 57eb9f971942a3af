/*
 * Handles each video that the playlist loads. It first clears everything left from the previous
 * video, then chooses one outcome: show an error, wait in the paused or ended state, show the 3D
 * bandwidth warning, run the age check, or start loading streams. Branding is requested at the
 * same time for owners that can have it, and an unplayable video is skipped only after the
 * listener, overlay and subtitles have all been told about it. On failure it only reports the
 * error to analytics, the overlay and the listener.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.Stream;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.utils.Util;

final class VideoLoadCallback implements AsyncCallback {
	final VideoPlayerDirector director;

	VideoLoadCallback(VideoPlayerDirector director) {
		this.director = director;
	}

	@Override
	public final void onError(Object request, Exception exception) {
		// request is the GDataRequest and is used only for logging.
		GDataRequest gdataRequest = (GDataRequest) request;
		this.director.analytics.trackVideoEvent("PlayErrorGData", this.director.video,
				Stream.Quality.UNKNOWN);
		L.error(
				"Error loading video [request=" + gdataRequest + "]",
				exception);
		this.director.controllerOverlay.showErrorMessage(ErrorReporter.getMessage(
				this.director.activity, exception), false);
		this.director.listener.onPlaybackError(exception);
	}

	@Override
	public final void onResult(Object request, Object result) {
		Video video = (Video) result;
		// Set when the video cannot be played, so the playlist skips ahead
		boolean skip = false;
		// Per-video state is reset first so that ads, streams or a branding request left from the
		// previous video cannot be reused; loadStreams, for example, reuses streams whenever that
		// field is non-null.
		this.director.brandingRequest = null;
		this.director.ads = null;
		this.director.adShowing = false;
		this.director.playFailed = false;
		this.director.streams = null;
		this.director.player.reset();
		this.director.brandingOverlay.hide();
		this.director.adOverlay.hide();
		this.director.endScreen.hide();
		this.director.listener.onPlaybackComplete();
		this.director.controllerOverlay.setHasNext(this.director.playlist.hasNext());
		this.director.controllerOverlay.setHasPrevious(this.director.playlist.hasPrevious());
		// A new tracker session starts only when the id changes, so loading the same id again
		// keeps the current session.
		if (!video.id.equals(this.director.lastVideoId)) {
			this.director.tracker.newSession();
			this.director.lastVideoId = video.id;
		}
		this.director.video = video;
		if (video.state != Video.State.PLAYABLE) {
			this.director.analytics.trackVideoEvent("PlayCannotProceeed", video, null);
			this.director.controllerOverlay
					.showError(video.state.explanationId);
			this.director.playFailed = true;
			skip = true;
		} else if (this.director.paused) {
			if (this.director.ended) {
				this.director.controllerOverlay.showEnded();
			} else {
				this.director.controllerOverlay.showPaused();
			}
		} else {
			if ((video.is3d)
					&& (!Util.hasFastConnection(this.director.activity))) {
				this.director.threeDWarning.show();
			} else if (video.adultContent) {
				this.director.ageGate.checkAdultContent();
			} else {
				this.director.loadVideo();
			}
		}
		this.director.listener.onVideoLoaded(video);
		this.director.subtitles.setVideo(video);
		if (video.couldHaveBranding()) {
			this.director.brandingRequest = GDataRequests
					.forBranding(video.owner);
			this.director.gdataClient.requestBranding(this.director.brandingRequest,
					this.director.brandingCallback);
		} else {
			this.director.listener.onBrandingLoaded(null);
		}
		// Skipping comes last, so the overlay, listener and subtitles already reflect the
		// unavailable video before the playlist moves on.
		if (skip)
			this.director.skipUnavailable();
	}
}
