/*
 * Serves stream requests from the prefetch store. execute waits until the store has reported
 * ready, takes the video id from the request URI and returns the prefetched stream. When no stream
 * is stored, it reports a MissingStreamException.
 */
package com.norderex.flashback2dot4.app.prefetch;

import android.os.ConditionVariable;

import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.StreamChoice;
import com.norderex.flashback2dot4.core.player.MissingStreamException;
import com.norderex.flashback2dot4.core.utils.Util;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * Responds to stream data requests by resolving them from the prefetching store.
 */
public final class PrefetchRequestHandler implements PrefetchListener, Requester {

    private final PrefetchStore store;
    private final ConditionVariable ready;

    public PrefetchRequestHandler(PrefetchStore prefetchStore) {
        this.store = Preconditions.checkNotNull(prefetchStore, "prefetchStore can't be null");
        ready = new ConditionVariable();
        // If the store is already ready, addListener calls onReady right away, so the condition
        // opens before the constructor returns.
        prefetchStore.addListener(this);
    }

    // PrefetchListener implementation

    @Override
    public void onReady() {
        // Nothing ever closes the condition, so after the first ready signal execute never blocks
        // again.
        ready.open();
    }

    @Override
    public void onChanged() {}

    // Requester implementation

    @Override
    public void execute(Object object, AsyncCallback callback) {
        // The request object must be a GDataRequest. The block below has no timeout, so the
        // calling thread stays parked until the store is ready.
        GDataRequest request = (GDataRequest) object;
        // Waits until the store is ready.
        ready.block();
        String videoId = Util.extractVideoId(request.uri);
        StreamChoice stream = store.getStream(videoId);
        if (stream == null) {
            callback.onError(request, new MissingStreamException());
        } else {
            callback.onResult(request, stream);
        }
    }
}
