/*
 * Holds a video surface centered in a RelativeLayout and sizes itself to 16:9 whenever its parent
 * does not fix its height. Both constructors create the surface, handing it this view, then add
 * it. setVideoSize stores the dimensions in package-visible fields and requests a new layout pass.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PlayerView extends RelativeLayout {
    int videoHeight, videoWidth;

    private final AspectRatioSurfaceView surface;

    public PlayerView(Context context) {
        super(context);
        surface = new AspectRatioSurfaceView(this, context);
        setupLayout();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new AspectRatioSurfaceView(this, context);
        setupLayout();
    }

    private void setupLayout() {
        final RelativeLayout.LayoutParams surfaceLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Wrap-content size plus centering leaves any spare space evenly around the surface.
        surfaceLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(surface, surfaceLayout);
    }

    public final SurfaceView getSurface() {
        return surface;
    }

    public final void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For any non-exact height mode, the width is forced exact and the height derived: a width
        // of 1920 gives (int) (1920 / 1.777) = 1080, and 1280 gives 720. A width of 0 yields a
        // height of 0.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Gets width from the widthMeasureSpec, calculates height with 16:9 ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (width / 1.777f), MeasureSpec.EXACTLY));
        }
    }
}
