/*
 * Displays a channel's branding banner once its image arrives. It makes the banner view visible,
 * sets the bitmap and makes a tap open the branding's target URI. The Branding is kept here
 * because BrandingClickListener reads its target through this callback.
 */
package com.norderex.flashback2dot4.app.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.Branding;

final class BrandingCallback implements AsyncCallback {
    final VideoInfoView videoInfoView;
    final Branding branding;

    BrandingCallback(VideoInfoView videoInfoView, Branding branding) {
        this.videoInfoView = videoInfoView;
        this.branding = branding;
    }

    @Override
    public final void onError(Object request, Exception e) {
        // The request object is the banner Uri. On failure the banner stays hidden, as bind left
        // it.
        L.error("Couldn't retrieve branding image from [uri=" + ((Uri) request) + "]", e);
    }

    @Override
    public final void onResult(Object request, Object result) {
        Bitmap brandingBitmap = (Bitmap) result;

        videoInfoView.brandingView.setVisibility(View.VISIBLE);
        videoInfoView.brandingView.setImageBitmap(brandingBitmap);
        videoInfoView.brandingView.setOnClickListener(new BrandingClickListener(this));
    }
}
