/*
 * Last step of an ad load. It receives the StreamChoice for the ad's video and swaps the VastAd's
 * media URI for the high or low stream's URI, following the loader's quality flag. The rebuilt ad
 * then goes to the loader's callback under the request key, not under the stream request.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.model.VastAd;

/**
 * Takes the streams of the ad's video and passes the ad on with the stream of the requested
 * quality as its media.
 */
final class AdRequestCallback implements AsyncCallback {
    final AdLoader controller;
    private final String requestKey;
    private final VastAd adResponse;

    AdRequestCallback(AdLoader controller, String requestKey, VastAd adResponse) {
        this.controller = controller;
        this.requestKey = requestKey;
        this.adResponse = adResponse;
    }

    @Override
    public final void onError(Object request, Exception e) {
        // Errors are re-keyed the same way, so the caller matches them to its request just like
        // results.
        controller.callback.onError(requestKey, e);
    }

    @Override
    public final void onResult(Object request, Object result) {
        StreamChoice streams = (StreamChoice) result;
        controller.callback.onResult(requestKey, adResponse.buildUpon()
                .setMediaUri((controller.highQuality ? streams.highStream : streams.lowStream).uri).build());
    }
}
