/*
 * Handles the result of unsubscribing from a channel. Errors go to ErrorReporter; on success a
 * toast is shown, the stored subscription is cleared and the subscription state is refreshed.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.utils.Util;

class UnsubscribeCallback implements AsyncCallback {

    final ChannelActivity activity;

    UnsubscribeCallback(ChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object request, Exception e) {
        ErrorReporter.showException(activity, e);
    }

    @Override
    public void onResult(Object request, Object response) {
        Util.showToast(activity, R.string.unsubscribed, Toast.LENGTH_LONG);
        // The subscription is cleared before the refresh, so the refresh already sees no
        // subscription.
        activity.setSubscription(null);
        activity.refreshSubscriptionState();
    }

}
