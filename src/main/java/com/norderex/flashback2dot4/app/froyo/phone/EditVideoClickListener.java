/*
 * Saves the edited video when its view is clicked, leaving all the work to
 * EditVideoActivity.saveVideo.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

class EditVideoClickListener implements View.OnClickListener {

    final EditVideoActivity activity;

    EditVideoClickListener(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveVideo();
    }

}
