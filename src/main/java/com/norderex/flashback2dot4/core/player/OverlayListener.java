/*
 * Callbacks from a controller overlay to the player logic. DefaultControllerOverlay calls the
 * play/pause, scrub, seek, retry, HQ and CC methods.
 */
package com.norderex.flashback2dot4.core.player;

/**
 * What the user does on the controller overlay.
 */
public interface OverlayListener {

    void onControlsShown();

    void onControlsHidden();

    void onTogglePlayPause();

    void onScrubStart();

    void onSeekTo(int position);

    void onRetry();

    void onHqClicked();

    void onCcClicked();

    void onZoom(boolean zoomed);

    void onSwipeLeft();

    void onSwipeRight();
}
