/*
 * Sizes a video surface to keep the video's aspect ratio, reading the video width and height from
 * the owning PlayerView on each measure pass.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.view.SurfaceView;

final class AspectRatioSurfaceView extends SurfaceView {

	final PlayerView view;

	public AspectRatioSurfaceView(PlayerView view, Context context) {
		super(context);
		this.view = view;
	}

	@Override
	protected final void onMeasure(int widthSpec, int heightSpec) {
		int width = getDefaultSize(view.videoWidth, widthSpec);
		int height = getDefaultSize(view.videoHeight, heightSpec);
		// For example, a 1920x1080 video offered 1000x1000 gives aspectDiff of about 0.78, so
		// height drops to 562. A gap within 1% leaves both sizes as measured.
		if (view.videoWidth > 0 && view.videoHeight > 0) {
			// relative difference between the video's and the view's aspect ratio
			float aspectDiff = (float) (view.videoWidth * height) / (view.videoHeight * width) - 1.0f;
			if (aspectDiff > 0.01f) {
				height = view.videoHeight * width / view.videoWidth;
			} else if (aspectDiff < -0.01f) {
				width = view.videoWidth * height / view.videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}
}
