/*
 * Starts an upload from the channel screen only after the activity's dialog factory has authorized
 * the user.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.R;

final class MyChannelUploadClickListener implements View.OnClickListener {
    /**
     * Its authenticator field supplies the prompt, and the activity is also handed to
     * UploadAuthCallback.
     */
    final MyChannelActivity activity;
    
    MyChannelUploadClickListener(MyChannelActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View view) {
        // The upload starts only after UploadAuthCallback receives a UserAuth; the prompt shows
        // the create-username message.
        this.activity.authenticator.authorizeWithPrompt(this.activity, new UploadAuthCallback(this, this.activity), 
                R.string.create_username_to_upload_videos_message);
    }
}
