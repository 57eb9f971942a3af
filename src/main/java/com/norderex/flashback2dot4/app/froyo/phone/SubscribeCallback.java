/*
 * Handles the result of a subscribe request from ChannelActivity. An HTTP 400 is reported as
 * already subscribed with a toast; other errors remove dialog 12 and show the exception; on
 * success a toast is shown and the subscription state is refreshed.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.utils.Util;

import org.apache.http.client.HttpResponseException;

class SubscribeCallback implements AsyncCallback {
    final ChannelActivity activity;
    private final String channelName;

    @Override
    public void onError(Object request, Exception e) {
        // On the 400 path dialog 12 is left alone; only the generic error path removes it before
        // reporting.
        if ((e instanceof HttpResponseException)
                && (((HttpResponseException) e).getStatusCode() == 400)) {
            String message = activity.getString(R.string.already_subscribed);
            Util.showTextToast(activity, message, Toast.LENGTH_LONG);
        } else {
            activity.removeDialog(12);
            ErrorReporter.showException(activity, e);
        }
    }

    @Override
    public void onResult(Object request, Object response) {
        // The toast text is exactly the channelName passed to the constructor.
        Util.showTextToast(activity, channelName, Toast.LENGTH_LONG);
        activity.refreshSubscriptionState();
    }

    public SubscribeCallback(ChannelActivity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }
}
