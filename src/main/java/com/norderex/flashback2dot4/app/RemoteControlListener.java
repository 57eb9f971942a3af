/*
 * Callback interface that ListenerRegistry calls at each step of a remote session.
 */
package com.norderex.flashback2dot4.app;

import com.google.android.ytremote.model.ScreenInfo;

/**
 * Told about the remote-control session by ListenerRegistry. Calls may arrive off the UI thread.
 */
public interface RemoteControlListener {

    void onPlayerStateChanged(PlaybackState state);

    void onScreenSelected(ScreenInfo screen);

    /**
     * Sent before each connection attempt and followed by either onScreenSelected or
     * onScreenError.
     */
    void onConnecting();

    void onDisconnected();

    void onScreenError(ScreenInfo screen);

    void onVideoChanged(String videoId);
}
