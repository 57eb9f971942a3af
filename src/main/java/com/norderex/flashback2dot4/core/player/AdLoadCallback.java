/*
 * Receives the result of an ad request keyed by video id and decides whether the director plays
 * that ad before the content or goes straight to the content stream.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.VideoAd;

/**
 * Handles ad results. A failure falls through to onResult with a null ad, so the content still
 * plays.
 */
final class AdLoadCallback implements AsyncCallback {
	final VideoPlayerDirector director;

	AdLoadCallback(VideoPlayerDirector director) {
		this.director = director;
	}

	@Override
	public final void onError(Object request, Exception exception) {
		String videoId = (String) request;
		L.error("Error loading ad [request=" + videoId + "]",
				exception);
		onResult(videoId, null);
	}

	@Override
	public final void onResult(Object request, Object result) {
		String videoId = (String) request;
		VideoAd ad = (VideoAd) result;
		// Responses for a video the director has since left are dropped: an ad requested for video
		// "a" that arrives after the playlist moved on to "b" would otherwise start playing over
		// "b".
		if ((this.director.video != null)
				&& (this.director.video.id.equals(videoId))) {
			L.debug(String.valueOf(ad));
			this.director.ads = ad;
			if ((ad != null) && (ad.videoUri != null))
				this.director.playAdVideo();
			else
				this.director.playStream();
		} else {
			L.info("ignoring late ad response");
		}
	}
}
