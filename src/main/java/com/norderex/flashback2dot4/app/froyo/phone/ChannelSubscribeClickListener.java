/*
 * Starts the subscribe flow on click by asking the activity's authenticator for auth, passing the
 * supplied subscribeTask as the AuthListener.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.core.async.AuthListener;

class ChannelSubscribeClickListener implements View.OnClickListener {

    final ChannelActivity activity;
    final AuthListener subscribeTask;

    ChannelSubscribeClickListener(ChannelActivity activity, AuthListener subscribeTask) {
        this.activity = activity;
        this.subscribeTask = subscribeTask;
    }

    @Override
    public void onClick(View v) {
        activity.authenticator.requestAuth(activity, subscribeTask);
    }

}
