/*
 * Loads a list of feed pages for a screen and keeps its view's state in step. loadRequests queues
 * the requests, and requestNext sends the queue head through the Requester. Each answer comes back
 * on the UI thread to onResult or onError, which drop the head and call requestNext again until
 * the queue is empty and the final state is shown. Subclasses pick entries with shouldDisplay,
 * give image uris with getImageUri and hear each page in onResultsLoaded. The generation counter,
 * raised by release and clear, makes callbacks of older requests and images do nothing.
 */
package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AbsListView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Fills a list from feed requests, one after another, each page's items after the last, and
 * loads their images (with an image repository). Scrolled to its end, the list fetches the next
 * page of the last page loaded. Answers to requests made before a clear or release are dropped.
 */
public abstract class ListController implements AbsListView.OnScrollListener {
    protected final Activity activity;
    protected final ItemClickRegistrar view;
    public final ListAdapterBase adapter;
    private final Requester requester;
    private final ImageClient imageRepository;
    private final List<Object> items = new ArrayList<Object>();
    /**
     * The head is the request in flight; onResult and onError poll it before the next one is sent.
     */
    private final LinkedList<GDataRequest> pending = new LinkedList<GDataRequest>();
    private Exception lastError;
    /**
     * Each callback captures this value when its request is made; a mismatch on arrival means a
     * clear or release came in between, and the answer is dropped.
     */
    private int generation;
    /** The next page of the last page loaded, till it is requested; null on the last page. */
    private GDataRequest nextPage;
    /** The items listed before the running load; its error shows if it listed none. */
    private int listedBefore;

    protected ListController(Activity activity, ItemClickRegistrar view, ListAdapterBase adapter,
            Requester requester, ImageClient imageRepository) {
        this.activity = Preconditions.checkNotNull(activity);
        this.view = Preconditions.checkNotNull(view);
        this.adapter = Preconditions.checkNotNull(adapter);
        this.requester = Preconditions.checkNotNull(requester);
        this.imageRepository = imageRepository;
        view.setAdapter(adapter);
        view.setOnScrollListener(this);
    }

    public void loadRequests(GDataRequest[] requests) {
        // Starts from nothing: earlier items, queue and errors are gone, and late answers are
        // ignored.
        clear();
        pending.addAll(Arrays.asList(requests));
        showLoading();
        requestNext();
    }

    private void requestNext() {
        if (pending.isEmpty()) {
            // For example, with two requests where the first fails and the second lists 5 items, 5
            // differs from listedBefore 0, so the list shows; if both fail, 0 equals 0 and the
            // last error's message shows. An empty array ends here at once with showEmpty.
            if (lastError != null && items.size() == listedBefore) {
                view.showMessage(ErrorReporter.getMessage(activity, lastError));
            } else if (!items.isEmpty()) {
                view.showList();
            } else {
                showEmpty();
            }
            return;
        }
        final int current = generation;
        // Only the head is sent, so requests run one at a time in array order.
        requester.execute(pending.getFirst(), new UiThreadCallback(activity, new AsyncCallback() {
            @Override
            public void onResult(Object request, Object result) {
                if (current == generation) {
                    ListController.this.onResult((GDataRequest) request, (Page) result);
                }
            }

            @Override
            public void onError(Object request, Exception e) {
                if (current == generation) {
                    ListController.this.onError((GDataRequest) request, e);
                }
            }
        }));
    }

    public void onResult(GDataRequest request, Page page) {
        List<Object> shown = new ArrayList<Object>();
        // Entries are filtered before their images are requested, so rejected entries load no
        // image.
        for (Object entry : page.entries) {
            if (shouldDisplay(entry)) {
                shown.add(entry);
                loadImage(entry);
            }
        }
        items.addAll(shown);
        // The adapter gets the whole list built so far, with this page's items after the earlier
        // ones.
        adapter.setItems(items);
        // Every result overwrites this, so with several requests the last one's next page is the
        // one scrolling fetches; it keeps that request's user auth.
        nextPage = page.nextUri == null ? null
                : GDataRequest.withUserAuth(request.userAuth, GDataRequests.feed(page.nextUri));
        onResultsLoaded(request, shown);
        // Polling after onResultsLoaded means a subclass still sees this request at the head while
        // that runs.
        pending.poll();
        requestNext();
    }

    /** A failed request is skipped; its error shows only if its load listed nothing else. */
    public void onError(GDataRequest request, Exception e) {
        // Only the latest error is kept; it overwrites an earlier one from the same load.
        lastError = e;
        pending.poll();
        requestNext();
    }

    private void loadImage(final Object item) {
        Uri uri = getImageUri(item);
        // There is no image without a uri from the subclass or without a repository, and a failed
        // thumbnail leaves the item without one.
        if (uri == null || imageRepository == null) {
            return;
        }
        final int current = generation;
        imageRepository.loadThumbnail(uri, new UiThreadCallback(activity, new AsyncCallback() {
            @Override
            public void onResult(Object request, Object result) {
                if (current == generation) {
                    adapter.setImage(item, (Bitmap) result);
                }
            }

            @Override
            public void onError(Object request, Exception e) {
            }
        }));
    }

    protected void onResultsLoaded(GDataRequest request, List items) {
    }

    @Override
    public void onScroll(AbsListView list, int first, int visible, int total) {
        // Fires when the last row, the status footer counted in total, is visible: first 10 plus
        // visible 5 reaches total 15. The empty-queue test stops a second request while one runs,
        // and clearing nextPage stops the same page being queued twice.
        if (first + visible >= total && nextPage != null && pending.isEmpty()) {
            pending.add(nextPage);
            nextPage = null;
            // Counting starts here, so a failed next page shows its message only if it added
            // nothing; the items already listed stay.
            listedBefore = items.size();
            lastError = null;
            showLoading();
            requestNext();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int state) {
    }

    public boolean shouldDisplay(Object item) {
        return true;
    }

    protected Uri getImageUri(Object item) {
        return null;
    }

    public void showLoading() {
        view.showProgress();
    }

    public void showEmpty() {
        view.showMessage(activity.getString(R.string.no_videos_found));
    }

    /** Drops the answers still to come. */
    public void release() {
        // Callbacks of every request and image made so far now see a stale generation.
        generation++;
        pending.clear();
        lastError = null;
        nextPage = null;
        listedBefore = 0;
    }

    public void clear() {
        release();
        items.clear();
        // The adapter is given the emptied list so the view empties at once.
        adapter.setItems(items);
    }
}
