/*
 * Starts an upload when the button is clicked, after first putting the screen into its in-progress
 * state.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.R;

class UploadClickListener implements View.OnClickListener {
    final UploadActivity activity;

    UploadClickListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.uploadButton.setText(R.string.starting_upload_button);
        // Disabling the button stops a second click from starting another upload while this one
        // begins.
        activity.uploadButton.setEnabled(false);
        activity.setUploadInProgress(true);

        // Details are collapsed only when they are showing, and the layout is then refreshed to
        // match.
        if (activity.detailsShown) {
            activity.setDetailsShown(false);
            activity.refreshLayout();
        }

        activity.uploader.startUpload(activity.videoUri, activity.getUploadTitle(), activity.getUploadDescription(), activity.uploadAccount);
    }

}
