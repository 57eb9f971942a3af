/*
 * A ListController without an image repository, so loadImage loads nothing for its entries.
 * Subclasses filter entries by overriding accepts, which the final shouldDisplay calls. load and
 * clearItems only reach loadRequests and clear, and an empty result hides the status row instead
 * of showing a message.
 */
package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataResponseException;
import com.norderex.flashback2dot4.core.model.Page;

/**
 * Fills a list of feed entries (comments, playlists, events) that have no images; those the
 * subclass accepts are listed.
 */
public class EventListAdapterBase extends ListController {

    public EventListAdapterBase(Activity activity, ItemClickRegistrar view,
            ListAdapterBase adapter, Requester requester) {
        super(activity, view, adapter, requester, null);
    }

    public void load(GDataRequest[] requests) {
        loadRequests(requests);
    }

    public void clearItems() {
        clear();
    }

    public boolean accepts(Object item) {
        return true;
    }

    @Override
    public final boolean shouldDisplay(Object item) {
        return accepts(item);
    }

    /**
     * A signup-required answer to a request without a username is an empty feed, as for video
     * lists; every other failure goes to the base class.
     */
    @Override
    public void onError(GDataRequest request, Exception e) {
        // For example, a request whose userAuth is set but has an empty username, and that fails
        // with a signup-required response, goes on as an empty page; when userAuth is null, the
        // base handling applies.
        if (request.userAuth != null && TextUtils.isEmpty(request.userAuth.username)
                && e instanceof GDataResponseException
                && ((GDataResponseException) e).containsYouTubeSignupRequiredError()) {
            // onResult then removes the request from the queue and sends the next one, just as
            // after a success.
            onResult(request, new Page.Builder().build());
        } else {
            super.onError(request, e);
        }
    }

    /** An empty feed just shows nothing. */
    @Override
    public void showEmpty() {
        view.showList();
    }
}
