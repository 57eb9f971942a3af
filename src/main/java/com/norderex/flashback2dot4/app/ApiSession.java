/*
 * Gives a component without an activity its way into the GData API. It holds one GData client,
 * checked with Preconditions.checkNotNull, and every call to getRequester hands back that client's
 * video feed requester, so all such requests go through that one client.
 */
package com.norderex.flashback2dot4.app;

import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.utils.Preconditions;

/**
 * The API access of a component that runs without an activity. The developer key is the one the
 * GData client already sends with each request.
 */
public final class ApiSession {

    private final GDataClient gdata;

    public ApiSession(GDataClient gdata, String developerKey) {
        this.gdata = Preconditions.checkNotNull(gdata, "gdata can't be null");
    }

    /** Runs video feed requests, public or authorized; answers a Page of Video. */
    public Requester getRequester() {
        return gdata.getVideoFeedRequester();
    }
}
