/*
 * Receives the user's auth after CreatePlaylistClickListener's prompt and continues the
 * create-playlist flow on MyChannelActivity.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.Context;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

class CreatePlaylistAuthCallback extends ActivityBoundTask {
    final CreatePlaylistClickListener owner;

    CreatePlaylistAuthCallback(CreatePlaylistClickListener activityClickListener, Context context) {
        super(context);
        owner = activityClickListener;
    }

    @Override
    public void onAuth(UserAuth userAuth) {
        // Auth is stored on the activity before the event is tracked and dialog 20 is shown, so
        // the activity already holds it when the dialog appears.
        owner.activity.userAuth = userAuth;
        owner.activity.getAnalytics().trackEvent("CreatePlaylist");
        owner.activity.showDialog(20);
    }
}
