/*
 * Runs a feed request, keeps at most maxTeasers videos, then fetches their thumbnails in parallel
 * and answers once with TeaserItem entries in feed order. One Thumbnails object per load counts
 * the outstanding fetches and is also the Runnable that delivers the result. It is posted either
 * when the count reaches zero or when the timeout fires, and a done flag makes the second run do
 * nothing. Feed errors are posted to the main thread, while thumbnail errors only count as
 * arrivals.
 */
package com.norderex.flashback2dot4.app.teaser;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ApiSession;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Page;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a video feed and the thumbnails of its first videos, and answers a List of TeaserItem on
 * the main thread. Thumbnails still missing after the timeout are left null; with
 * keepWithoutThumbnail false their videos are dropped.
 */
public final class TeaserLoader {

    private final ImageClient imageLoader;
    private final Requester requester;
    private final int maxTeasers;
    private final int thumbnailTimeoutSeconds;
    private final boolean keepWithoutThumbnail;
    /**
     * Bound to the main looper, so every answer to the callback arrives on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The session is the one whose requester is given. */
    public TeaserLoader(ApiSession session, ImageClient imageLoader, Requester requester,
            int maxTeasers, int thumbnailTimeoutSeconds, boolean keepWithoutThumbnail) {
        this.imageLoader = imageLoader;
        this.requester = requester;
        this.maxTeasers = maxTeasers;
        this.thumbnailTimeoutSeconds = thumbnailTimeoutSeconds;
        this.keepWithoutThumbnail = keepWithoutThumbnail;
    }

    public void load(GDataRequest request, final AsyncCallback callback) {
        // Signed-in users get the new videos of their subscriptions, others the popular ones.
        final int sourceResId = request.userAuth == null ? R.string.teaser_source_popular : R.string.teaser_source_subscriptions;
        requester.execute(request, new AsyncCallback() {
            @Override
            public void onResult(Object request, Object result) {
                List<Video> videos = new ArrayList<Video>();
                for (Object entry : ((Page) result).entries) {
                    // Keeps the first maxTeasers entries; with maxTeasers 4 and ten entries,
                    // entries 4 to 9 are skipped.
                    if (videos.size() < maxTeasers) {
                        videos.add((Video) entry);
                    }
                }
                new Thumbnails(request, videos, sourceResId, callback).start();
            }

            @Override
            public void onError(final Object request, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }
        });
    }

    /** The thumbnails of one feed; answers once, when all have arrived or at the timeout. */
    private final class Thumbnails implements AsyncCallback, Runnable {
        final Object request;
        final List<Video> videos;
        /**
         * Parallel to videos: bitmaps[i] is the thumbnail of videos.get(i), and stays null until
         * it arrives.
         */
        final Bitmap[] bitmaps;
        final int sourceResId;
        final AsyncCallback callback;
        /**
         * Thumbnail fetches not yet answered; counted down under this object's lock in arrived.
         */
        int pending;
        boolean done;

        Thumbnails(Object request, List<Video> videos, int sourceResId, AsyncCallback callback) {
            this.request = request;
            this.videos = videos;
            this.bitmaps = new Bitmap[videos.size()];
            this.sourceResId = sourceResId;
            this.callback = callback;
        }

        void start() {
            // The timeout is armed first. The long multiply keeps a large seconds value from
            // overflowing int; 5 seconds becomes 5000 ms.
            handler.postDelayed(this, thumbnailTimeoutSeconds * 1000L);
            for (Video video : videos) {
                if (video.thumbnailUri != null) {
                    // All fetches are counted before any starts, so an early answer cannot bring
                    // the count to zero while others are still unrequested. For three videos with
                    // URIs and one without, pending is 3.
                    pending++;
                }
            }
            if (pending == 0) {
                // With no thumbnails to wait for, the answer is posted at once instead of waiting
                // for the timeout.
                handler.post(this);
            }
            for (Video video : videos) {
                if (video.thumbnailUri != null) {
                    imageLoader.loadThumbnail(video.thumbnailUri, this);
                }
            }
        }

        @Override
        public void onResult(Object uri, Object bitmap) {
            synchronized (this) {
                for (int i = 0; i < bitmaps.length; i++) {
                    // Every video with this URI gets the bitmap, so duplicate URIs are all filled.
                    if (uri.equals(videos.get(i).thumbnailUri)) {
                        bitmaps[i] = (Bitmap) bitmap;
                    }
                }
            }
            arrived();
        }

        @Override
        public void onError(Object uri, Exception e) {
            arrived();
        }

        private synchronized void arrived() {
            // The last arrival posts the answer; run then takes the same lock on the main thread.
            if (--pending == 0) {
                handler.post(this);
            }
        }

        /** Answers on the main thread; the timeout and the last thumbnail both end here. */
        @Override
        public synchronized void run() {
            if (done) {
                return;
            }
            // Whichever of the timeout and the last arrival runs first wins, and removeCallbacks
            // drops any other queued run of this Runnable.
            done = true;
            handler.removeCallbacks(this);
            List<TeaserItem> teasers = new ArrayList<TeaserItem>();
            for (int i = 0; i < bitmaps.length; i++) {
                // Videos without a bitmap are kept only when keepWithoutThumbnail is set.
                if (bitmaps[i] != null || keepWithoutThumbnail) {
                    teasers.add(new TeaserItem(videos.get(i), bitmaps[i], sourceResId));
                }
            }
            callback.onResult(request, teasers);
        }
    }
}
