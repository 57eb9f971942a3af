/*
 * A view that the director adds to the player view and then shows or hides.
 */
package com.norderex.flashback2dot4.core.player;

import android.view.View;

public interface BrandingOverlay {
	View getView();

	void show();

	void hide();
}
