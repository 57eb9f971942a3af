/*
 * Runnable that hides the controls of the given DefaultControllerOverlay when it runs.
 */
package com.norderex.flashback2dot4.core.player;

final class OverlayHideTask implements Runnable {
	final DefaultControllerOverlay overlay;

	OverlayHideTask(DefaultControllerOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void run() {
		this.overlay.hideControls();
	}
}
