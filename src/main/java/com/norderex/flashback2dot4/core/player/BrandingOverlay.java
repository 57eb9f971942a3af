package com.norderex.flashback2dot4.core.player;

import android.view.View;

/**
 * A view the director adds to the player view, then shows or hides for each video.
 */
public abstract interface BrandingOverlay {
	public abstract View getView();

	public abstract void show();

	public abstract void hide();
}
