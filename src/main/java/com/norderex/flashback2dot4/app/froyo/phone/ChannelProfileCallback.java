/*
 * Handles the result of loading a channel's user profile for ChannelActivity. On success it fills
 * the header, stores the profile and enables subscribing; on any failure it reports the error and
 * closes the activity.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.UserProfile;

import org.apache.http.client.HttpResponseException;

class ChannelProfileCallback implements AsyncCallback {

    final ChannelActivity activity;

    ChannelProfileCallback(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object request, Exception e) {
        L.error("Error retrieving user profile", e);
        // An HTTP 403 gets the channel_not_public message; every other exception goes to the
        // generic exception report.
        if ((e instanceof HttpResponseException) &&
                (((HttpResponseException) e).getStatusCode() == 403)) {
            ErrorReporter.showError(activity, R.string.channel_not_public);
        } else {
            ErrorReporter.showException(activity, e);
        }
        // Runs after either branch, so a failed load never leaves the channel screen open.
        activity.finish();
    }

    @Override
    public void onResult(Object request, Object response) {
        UserProfile profile = (UserProfile) response;
        activity.channelHeader.bind(profile);
        activity.userProfile = profile;
        // Subscribing becomes possible only once a profile has loaded, and userProfile is already
        // set when onProfileLoaded runs.
        activity.subscribeButton.setEnabled(true);
        activity.onProfileLoaded();
    }

}
