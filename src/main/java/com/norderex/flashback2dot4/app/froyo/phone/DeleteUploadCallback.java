/*
 * Finishes an asynchronous upload deletion for MyChannelActivity, acting on the activity's
 * selectedUpload as it stands when the call completes. Both outcomes clear that upload's pending
 * mark in the uploads adapter. Success then removes the upload and shows a toast, while failure
 * reports the exception through ErrorReporter.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Listens for upload deletion completion.
 */
final class DeleteUploadCallback implements AsyncCallback {

    final MyChannelActivity activity;
    
    DeleteUploadCallback(MyChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Object cookie, Exception cause) {
        this.activity.uploadsAdapter.clearPending(this.activity.selectedUpload);
        ErrorReporter.report(this.activity, cause);
    }

    @Override
    public final void onResult(Object cookie, Object result) {
        this.activity.uploadsAdapter.clearPending(this.activity.selectedUpload);
        this.activity.uploadsAdapter.remove(this.activity.selectedUpload);
        Util.showToast(this.activity, R.string.delete_upload_done, Toast.LENGTH_LONG);
    }
}
