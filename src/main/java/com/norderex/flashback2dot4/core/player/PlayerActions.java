package com.norderex.flashback2dot4.core.player;

/**
 * Notifications that the player is ready, has stalled and has resumed.
 */
public interface PlayerActions {

    public void onReady();

    public void onStall();

    public void onResume();
}
