/*
 * Fills in the author on the upload screen from the loaded user profile. On success it stores
 * username and shows displayUsername through the video_author format string; on error it only
 * clears username and leaves the author view as it was.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.UserProfile;

class UploadProfileCallback implements AsyncCallback {

    final UploadActivity activity;

    @Override
    public void onError(Object request, Exception e) {
        activity.username = null;
    }

    @Override
    public void onResult(Object request, Object response) {
        UserProfile profile = (UserProfile) response;
        activity.username = profile.username;
        activity.authorView.setText(String.format(activity.resources.getString(R.string.video_author), profile.displayUsername));
    }

    UploadProfileCallback(UploadActivity activity) {
        this.activity = activity;
    }
}
