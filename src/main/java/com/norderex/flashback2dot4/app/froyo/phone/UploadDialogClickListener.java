/*
 * Cancels the running upload when a dialog button is clicked; which is not checked, so any button
 * this listener is attached to cancels.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.content.DialogInterface;

class UploadDialogClickListener implements DialogInterface.OnClickListener {
    final UploadActivity activity;

    UploadDialogClickListener(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelUpload();
    }

}
