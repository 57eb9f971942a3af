/*
 * Walks VAST URIs one at a time until a response has content. Empty responses add their tracking
 * URIs to pendingAds, and these are attached to the first ad with content. An ad whose media is a
 * watch URI is resolved through a video request handled by VideoFetchCallback; any other ad is
 * delivered under requestKey. When the URIs run out, the result is null.
 */
package com.norderex.flashback2dot4.core.player;

import android.net.Uri;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.VastAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class VastAdChain implements AsyncCallback {
    final AdLoader controller;
    private final String requestKey;
    private final Iterator uriIterator;
    private List pendingAds;

    public VastAdChain(AdLoader controller, String requestKey, Iterator uriIterator) {
        this.controller = controller;
        this.requestKey = requestKey;
        this.uriIterator = uriIterator;
    }

    @Override
    public final void onError(Object requestToken, Exception exception) {
        L.error("Error retrieving VAST ad", exception);
        // An error ends the chain; the remaining URIs are not tried.
        controller.callback.onError(requestKey, exception);
    }

    @Override
    public final void onResult(Object requestToken, Object result) {
        VastAd response = (VastAd) result;
        if (response != null && !response.isEmpty()) {
            // Tracking URIs from earlier empty responses are carried onto this ad.
            if (pendingAds != null) {
                response = response.buildUpon().addTrackingUris(pendingAds).build();
            }
            if (!AdLoader.isWatchUri(response.mediaUri)) {
                controller.callback.onResult(requestKey, response);
                return;
            }
            String videoId = AdLoader.getWatchVideoId(response.mediaUri);
            controller.requester.requestVideo(GDataRequests.videoRequest(videoId), new VideoFetchCallback(controller, requestKey, response));
            return;
        } else {
            if (response != null && response.isEmpty()) {
                if (pendingAds == null) {
                    pendingAds = new ArrayList();
                }
                pendingAds.addAll(response.trackingUris);
            }
            // A null response adds nothing and also moves on to the next URI.
            if (uriIterator.hasNext()) {
                controller.vastLoader.load((Uri) uriIterator.next(), this);
            } else {
                controller.callback.onResult(requestKey, null);
            }
            return;
        }
    }
}
