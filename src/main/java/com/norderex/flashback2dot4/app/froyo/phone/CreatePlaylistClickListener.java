/*
 * On click, asks the activity's authenticator to authorize with a prompt saying a username is
 * needed to create a playlist; CreatePlaylistAuthCallback handles the auth that comes back.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.R;

class CreatePlaylistClickListener implements View.OnClickListener {

    final MyChannelActivity activity;

    CreatePlaylistClickListener(MyChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.authenticator.authorizeWithPrompt(activity, new CreatePlaylistAuthCallback(this, activity),
                R.string.create_username_to_create_playlist_message);
    }

}
