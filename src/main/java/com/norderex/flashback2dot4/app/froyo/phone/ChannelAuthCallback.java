/*
 * Takes the user's auth for a ChannelActivity, stores it on that activity, and then either queues
 * the channel playlist request on the activity's request queue with the given callback, or shows
 * dialog 12 when the activity has no channel id.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.Context;

import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

final class ChannelAuthCallback extends ActivityBoundTask {
  final ChannelActivity channelActivity;
  final UiThreadCallback requestCallback;

  ChannelAuthCallback(final ChannelActivity channelActivity,
      Context context, UiThreadCallback requestCallback) {
    super(context);
    this.channelActivity = channelActivity;
    this.requestCallback = requestCallback;
  }

  @Override
  public final void onAuth(UserAuth auth) {
    // The auth is stored before the branch, so the activity keeps it even when no request is sent.
    channelActivity.userAuth = auth;
    if (channelActivity.channelId != null) {
      channelActivity.requestQueue.execute(
          GDataRequests.channelPlaylistRequest(channelActivity.channelId, auth), requestCallback);
    } else {
      channelActivity.showDialog(12);
    }
  }
}
