/*
 * scheduleAutoHide posts this on the overlay's timer. When it runs, it starts the overlay's
 * hideAnimation, whose end then hides the controls.
 */
package com.norderex.flashback2dot4.app.froyo.player;

final class HideAnimationRunnable implements Runnable {
    
    final FroyoControllerOverlay overlay;
    
    HideAnimationRunnable(FroyoControllerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        this.overlay.startAnimation(this.overlay.hideAnimation);
    }
}
