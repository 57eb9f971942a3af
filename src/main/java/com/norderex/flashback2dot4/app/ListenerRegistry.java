/*
 * Keeps the state of one remote-control session and runs every command to the RemoteServer on a
 * single background thread. Connect, play, pause, resume and disconnect therefore happen one at a
 * time, in the order they were called. The public methods only queue work. The queued steps update
 * the volatile fields that the getters read from other threads, and they report each change to
 * every registered listener from that background thread.
 */
package com.norderex.flashback2dot4.app;

import com.google.android.ytremote.RemoteServer;
import com.google.android.ytremote.model.ScreenInfo;
import com.norderex.flashback2dot4.core.model.Video;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The remote-control session: the selected screen, the video it plays and the commands sent to
 * it. Commands run in order on a background thread, where the listeners are told.
 */
public final class ListenerRegistry {

    private final RemoteServer server;
    /**
     * There is one thread, so a play queued right after connectToScreen always runs after the
     * connection attempt has finished.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * A copy-on-write list lets listeners be added or removed from any thread while the background
     * thread iterates over it.
     */
    private final List<RemoteControlListener> listeners =
            new CopyOnWriteArrayList<RemoteControlListener>();
    private volatile ScreenInfo screen;
    private volatile boolean connected;
    private volatile String currentVideoId;

    public ListenerRegistry(RemoteServer server) {
        this.server = server;
    }

    public void addListener(RemoteControlListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RemoteControlListener listener) {
        listeners.remove(listener);
    }

    /**
     * A screen stays selected after a connection error, so that a retry can reach it again.
     */
    public boolean hasSelectedScreen() {
        return screen != null;
    }

    public ScreenInfo getSelectedScreen() {
        return screen;
    }

    /**
     * The selected screen while connected to it, else null.
     */
    public ScreenInfo getScreen() {
        return connected ? screen : null;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getCurrentVideoId() {
        return currentVideoId;
    }

    /**
     * Connects to the screen and plays the video there, unless the screen already plays one.
     */
    public void connectToScreen(ScreenInfo screen, Video video) {
        executor.execute(() -> connect(screen, video, false));
    }

    /**
     * Connects to the screen and plays the video there. A null video only connects.
     */
    public void playOnScreen(ScreenInfo screen, Video video) {
        executor.execute(() -> connect(screen, video, true));
    }

    /**
     * replace decides whether a video the screen already plays is kept. connectToScreen with a
     * screen that reports video id abc leaves currentVideoId as abc and plays nothing, while
     * playOnScreen plays the given video regardless.
     */
    private void connect(ScreenInfo screen, Video video, boolean replace) {
        this.screen = screen;
        // Cleared first, so getScreen answers null for the whole attempt, even when switching away
        // from a connected screen.
        connected = false;
        for (RemoteControlListener listener : listeners) {
            listener.onConnecting();
        }
        try {
            server.connect(screen);
        } catch (IOException e) {
            onScreenError();
            return;
        }
        connected = true;
        // Read only after a successful connect. Null means the screen plays nothing, which is what
        // lets connectToScreen start the video.
        currentVideoId = server.getVideoId(screen);
        for (RemoteControlListener listener : listeners) {
            listener.onScreenSelected(screen);
        }
        if (video != null && (replace || currentVideoId == null)) {
            play(video.id);
        }
    }

    public void playVideo(String videoId) {
        executor.execute(() -> play(videoId));
    }

    private void play(String videoId) {
        try {
            // The server's answer says whether playback is running; listeners hear about the new
            // video first, then get PLAYING or PAUSED.
            boolean playing = server.play(screen, videoId);
            currentVideoId = videoId;
            for (RemoteControlListener listener : listeners) {
                listener.onVideoChanged(videoId);
            }
            onPlayerStateChanged(playing);
        } catch (IOException e) {
            onScreenError();
        }
    }

    public void pause() {
        executor.execute(() -> setPlaying(false));
    }

    public void resume() {
        executor.execute(() -> setPlaying(true));
    }

    private void setPlaying(boolean play) {
        try {
            onPlayerStateChanged(server.setPlaying(screen, play));
        } catch (IOException e) {
            onScreenError();
        }
    }

    public void disconnect() {
        executor.execute(() -> {
            screen = null;
            connected = false;
            currentVideoId = null;
            for (RemoteControlListener listener : listeners) {
                listener.onDisconnected();
            }
        });
    }

    /**
     * Maps the server's flag to PLAYING or PAUSED; ENDED is never sent from here.
     */
    private void onPlayerStateChanged(boolean playing) {
        for (RemoteControlListener listener : listeners) {
            listener.onPlayerStateChanged(playing ? PlaybackState.PLAYING : PlaybackState.PAUSED);
        }
    }

    private void onScreenError() {
        // Only the connected flag drops; listeners are given the screen that failed.
        connected = false;
        for (RemoteControlListener listener : listeners) {
            listener.onScreenError(screen);
        }
    }
}
