/*
 * Notified when controls appear or hide, and when seeking starts or ends.
 */
package com.norderex.flashback2dot4.core.player;

public interface PlayerControlsCallback {

	void onControlsShown();

	void onControlsHidden();

	void onSeekStarted();

	void onSeekEnded();
}
