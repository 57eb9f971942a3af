/*
 * Shows a channel owner's thumbnail bitmap in the VideoInfoView's avatar image. If the thumbnail
 * request fails, it shows the bundled missing-avatar drawable instead. VideoInfoView keeps a
 * single instance, which ProfileCallback passes to each thumbnail request.
 */
package com.norderex.flashback2dot4.app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;

final class AvatarCallback implements AsyncCallback {
    final VideoInfoView videoInfoView;

    AvatarCallback(VideoInfoView videoInfoView) {
        this.videoInfoView = videoInfoView;
    }

    @Override
    public final void onError(Object request, Exception e) {
        L.error("Error retrieving user thumbnail", e);
        // The fallback image is decoded from resources again on each failure.
        videoInfoView.channelAvatar
                     .setImageBitmap(BitmapFactory.decodeResource(videoInfoView.activity.getResources(),
                                                                  R.drawable.avatar_missing));
    }

    @Override
    public final void onResult(Object request, Object result) {
        Bitmap avatarBitmap = (Bitmap) result;
        videoInfoView.channelAvatar.setImageBitmap(avatarBitmap);
    }
}
