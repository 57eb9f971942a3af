/*
 * Callbacks from the ad overlay to the code that runs ad playback. AdOverlay calls only the first
 * two.
 */
package com.norderex.flashback2dot4.core.player;

/**
 * What the user does on the ad overlay: taps the ad, skips it, or asks for its info page.
 */
public interface AdOverlayListener {

    public void onAdClicked();

    public void onSkipClicked();

    public void onAdInfoClicked();
}
