package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;

import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.async.ActivityRequestListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;

/**
 * Fills a list of feed entries (comments, playlists, events) that have no images; those the
 * subclass accepts are listed.
 */
public class EventListAdapterBase extends ListController {

    public EventListAdapterBase(Activity activity, ItemClickRegistrar view,
            ListAdapterBase adapter, ActivityRequestListener requester) {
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

    /** An empty feed just shows nothing. */
    @Override
    public void showEmpty() {
        view.showList();
    }
}
