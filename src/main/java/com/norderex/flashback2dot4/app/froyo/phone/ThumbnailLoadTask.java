/*
 * Loads a micro-size thumbnail for the upload screen's video off the UI thread and shows it when
 * done. doInBackground queries MediaStore by activity.videoId, and onPostExecute, which runs on
 * the UI thread, sets the image and keeps the bitmap on the activity.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

class ThumbnailLoadTask extends AsyncTask {
    final UploadActivity activity;

    ThumbnailLoadTask(UploadActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params are ignored. videoId must be non-null, because longValue unboxes it.
        return MediaStore.Video.Thumbnails.getThumbnail(
                activity.contentResolver,
                activity.videoId.longValue(),
                MediaStore.Video.Thumbnails.MICRO_KIND,
                null);
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        activity.thumbnailView.setImageBitmap(bitmap);
        // Stored so the activity keeps a reference to the bitmap being shown.
        activity.thumbnailBitmap = bitmap;
    }
}
