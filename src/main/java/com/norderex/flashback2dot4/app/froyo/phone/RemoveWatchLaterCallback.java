/*
 * Reports the result of removing a video from Watch Later. Errors go to ErrorReporter; on success
 * the video is dropped from the adapter and a toast is shown.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.utils.Util;

class RemoveWatchLaterCallback implements AsyncCallback {

    final WatchLaterActivity activity;

    RemoveWatchLaterCallback(WatchLaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object request, Exception e) {
        ErrorReporter.showException(activity, e);
    }

    @Override
    public void onResult(Object request, Object response) {
        // Reads activity.selectedVideo when the result arrives, so that field must still hold the
        // removed video at that point.
        activity.adapter.removeVideo(activity.selectedVideo);
        Util.showToast(activity, R.string.remove_watch_later_done, Toast.LENGTH_LONG);
    }

}
