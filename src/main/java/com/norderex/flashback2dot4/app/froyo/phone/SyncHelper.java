/*
 * Listens on the application's listener registry for remote-control events and reacts only to a
 * change to PLAYING; the other callbacks are empty. start and stop add and remove this listener
 * and must be called in pairs, or the registry keeps a reference to this helper and its activity.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.app.PlaybackState;
import com.norderex.flashback2dot4.app.RemoteControlListener;
import com.norderex.flashback2dot4.app.YouTubeApplication;

/**
 * Keeps local playback in step with the remote screen: while the activity is started, a video
 * that starts playing on the selected screen stops the local player.
 */
final class SyncHelper implements RemoteControlListener {

    final WatchActivity activity;
    private final ListenerRegistry registry;

    SyncHelper(WatchActivity activity) {
        this.activity = activity;
        this.registry = ((YouTubeApplication) activity.getApplication()).getListenerRegistry();
    }

    void start() {
        registry.addListener(this);
    }

    void stop() {
        registry.removeListener(this);
    }

    @Override
    public void onPlayerStateChanged(PlaybackState state) {
        // runOnUiThread moves the stop onto the UI thread, whatever thread the registry calls this
        // from. States other than PLAYING are ignored.
        if (state == PlaybackState.PLAYING)
            activity.runOnUiThread(new StopPlaybackRunnable(this));
    }

    @Override
    public void onScreenSelected(ScreenInfo screen) {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onScreenError(ScreenInfo screen) {
    }

    @Override
    public void onVideoChanged(String videoId) {
    }
}
