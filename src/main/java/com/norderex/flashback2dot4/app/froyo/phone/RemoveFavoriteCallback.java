/*
 * Reports the result of removing a favorite on MyFavoritesActivity. Errors go to ErrorReporter; on
 * success the video is removed from the list and a toast is shown.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.utils.Util;

class RemoveFavoriteCallback implements AsyncCallback {

    final MyFavoritesActivity activity;

    RemoveFavoriteCallback(MyFavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object request, Exception e) {
        ErrorReporter.showException(activity, e);
    }

    @Override
    public void onResult(Object request, Object response) {
        // Removes whatever activity.selectedVideo holds when the result arrives, not when the
        // request was made, so that field must still name the removed video.
        activity.adapter.removeFavorite(activity.selectedVideo);
        Util.showToast(activity, R.string.remove_favorite_done, Toast.LENGTH_LONG);
    }

}
