/*
 * Second step for an ad whose media is a watch URI. It checks the fetched video, then requests its
 * streams and hands them to AdRequestCallback under the same request key. A missing or unplayable
 * video ends the chain with a null result, and errors go straight to the callback.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.VastAd;
import com.norderex.flashback2dot4.core.model.Video;

final class VideoFetchCallback implements AsyncCallback {
    final AdLoader controller;
    private final String requestKey;
    private final VastAd adResponse;

    public VideoFetchCallback(AdLoader controller, String requestKey, VastAd adResponse) {
        this.controller = controller;
        this.requestKey = requestKey;
        this.adResponse = adResponse;
    }

    @Override
    public final void onError(Object requestToken, Exception exception) {
        L.error("Error retrieving video for the ad", exception);
        controller.callback.onError(requestKey, exception);
    }

    @Override
    public final void onResult(Object requestToken, Object result) {
        Video video = (Video) result;
        if (video == null || video.state != Video.State.PLAYABLE) {
            controller.callback.onResult(requestKey, null);
            return;
        }
        VastAd response;
        // Only a public video gets its id and title written into the ad. Streams are requested by
        // the video id in either case.
        if (video.privacy == Video.Privacy.PUBLIC) {
            response = adResponse.buildUpon().setVideoId(video.id).setTitle(video.title).build();
        } else {
            response = adResponse;
        }
        controller.requester.requestStreams(GDataRequests.videoByIdRequest(video.id), new AdRequestCallback(controller, requestKey, response));
    }
}
