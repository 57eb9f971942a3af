/*
 * Stops playback on the watch screen for a SyncHelper by stopping the player, telling the playback
 * controller it paused, and then hiding the controller overlay.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

final class StopPlaybackRunnable implements Runnable {

    final SyncHelper owner;

    StopPlaybackRunnable(SyncHelper syncHelper) {
        owner = syncHelper;
    }

    @Override
    public void run() {
        owner.activity.playerController.stop();
        owner.activity.playbackController.onPause();
        owner.activity.controllerOverlay.hide();
    }
}
