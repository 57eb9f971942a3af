/*
 * Second step of the avatar load started by VideoInfoView.bind. It receives the owner's user
 * profile and, if the profile has a thumbnail URI, requests that image with the shared
 * AvatarCallback as receiver. A failed profile request shows the missing-avatar drawable instead.
 */
package com.norderex.flashback2dot4.app.ui;

import android.graphics.BitmapFactory;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;

final class ProfileCallback implements AsyncCallback {
    final VideoInfoView videoInfoView;

    ProfileCallback(VideoInfoView videoInfoView) {
        this.videoInfoView = videoInfoView;
    }

    @Override
    public final void onError(Object request, Exception e) {
        L.error("Error retrieving user profile", e);
        videoInfoView.channelAvatar
                     .setImageBitmap(BitmapFactory.decodeResource(videoInfoView.activity.getResources(),
                                                                  R.drawable.avatar_missing));
    }

    @Override
    public final void onResult(Object request, Object result) {
        com.norderex.flashback2dot4.core.model.UserProfile userProfile =
            (com.norderex.flashback2dot4.core.model.UserProfile) result;
        // With no thumbnail URI nothing is requested, so the avatar keeps whatever image it
        // already shows.
        if (userProfile.thumbnailUri != null) {
            videoInfoView.imageClient
                         .requestThumbnail(userProfile.thumbnailUri,
                               new UiThreadCallback(videoInfoView.activity,
                                                    videoInfoView.avatarCallback));
        }
    }
}
