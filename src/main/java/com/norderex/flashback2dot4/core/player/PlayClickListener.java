/*
 * Callback for a tap on a play button, as LiveEventOverlay sends.
 */
package com.norderex.flashback2dot4.core.player;

public interface PlayClickListener {

	void onPlayClicked();
}
