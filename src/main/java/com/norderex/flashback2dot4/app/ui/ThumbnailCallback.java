/*
 * Receives a user thumbnail load. A result is cast to Bitmap and shown in the holder's thumbnail
 * view, while a failure is logged and replaced by the holder's default thumbnail.
 */
package com.norderex.flashback2dot4.app.ui;

import android.graphics.Bitmap;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

final class ThumbnailCallback implements AsyncCallback {
    final UserThumbnailHolder holder;

    ThumbnailCallback(UserThumbnailHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onError(Object context, Exception e) {
        L.error("Error retrieving user thumbnail", e);
        holder.showDefaultThumbnail();
    }

    @Override
    public final void onResult(Object context, Object result) {
        final Bitmap bitmap = (Bitmap) result;
        holder.thumbnailView.setImageBitmap(bitmap);
    }
}
