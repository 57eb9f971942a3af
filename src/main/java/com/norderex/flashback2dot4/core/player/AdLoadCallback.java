package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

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
	public final void onError(Object paramObject, Exception paramException) {
		String str = (String) paramObject;
		L.error("Error loading ad [request=" + str + "]",
				paramException);
		onResult(str, (com.norderex.flashback2dot4.core.model.VideoAd) null);
	}

	@Override
	public final void onResult(Object paramObject1, Object paramObject2) {
		String str = (String) paramObject1;
		com.norderex.flashback2dot4.core.model.VideoAd localAd = (com.norderex.flashback2dot4.core.model.VideoAd) paramObject2;
		// Responses are keyed by video id. A response for a video that is no longer current is
		// dropped, so a late ad cannot play over the next video.
		if ((this.director.video != null)
				&& (this.director.video.id.equals(str))) {
			if (localAd != null)
				localAd.toString();
			L.debug();
			this.director.ads = localAd;
			// An ad without a video URI is still stored, but the content stream plays directly.
			if ((localAd != null) && (localAd.videoUri != null))
				this.director.playAdVideo();
			else
				this.director.playStream();
		} else {
			L.info("ignoring late ad response");
		}
	}
}
