/*
 * Shows a loaded thumbnail on the edit screen, or the ic_no_thumb placeholder if loading fails.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.graphics.Bitmap;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

class EditVideoThumbnailCallback implements AsyncCallback {

    final EditVideoActivity activity;

    EditVideoThumbnailCallback(EditVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object request, Exception e) {
        activity.thumbnailView.setImageResource(R.drawable.ic_no_thumb);
    }

    @Override
    public void onResult(Object request, Object response) {
        // The response is cast to Bitmap, so the loader must deliver one; any other type throws
        // ClassCastException.
        Bitmap bitmap = (Bitmap) response;
        activity.thumbnailView.setImageBitmap(bitmap);
    }

}
