/*
 * Passes branding to the director's listener only for the director's current request. The check
 * compares the request object by identity with brandingRequest, so a reply to a superseded request
 * is silently dropped.
 */
package com.norderex.flashback2dot4.core.player;

import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.Branding;

/**
 * Hands the branding of the current video to the listener; answers to older requests are dropped.
 */
final class BrandingLoadCallback implements AsyncCallback {

    final VideoPlayerDirector director;

    BrandingLoadCallback(VideoPlayerDirector director) {
        this.director = director;
    }

    @Override
    public final void onResult(Object request, Object result) {
        if (request == director.brandingRequest)
            director.listener.onBrandingLoaded((Branding) result);
    }

    @Override
    public final void onError(Object request, Exception e) {
        // A failed current request still reports, with null, so the listener hears back either
        // way.
        if (request == director.brandingRequest)
            director.listener.onBrandingLoaded(null);
    }
}
