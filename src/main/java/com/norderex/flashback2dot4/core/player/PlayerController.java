/*
 * Wraps one MediaPlayer at a time on the player view's surface. Every open releases the previous
 * player, and every listener callback checks it still comes from the current one. The flags
 * prepared and playing gate start, pause, seek and position reads. A position requested early is
 * held in seekOnPrepare. Progress is polled once a second through progressHandler while playing.
 * All states leave as numbered messages through send. pause and onPause save the position so that
 * play of the same URI resumes there.
 */
package com.norderex.flashback2dot4.core.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.model.Stream;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the MediaPlayer on the player view's surface. http streams go through a
 * BufferingMediaPlayer, live and local streams through a plain MediaPlayer. State changes reach
 * the handler as messages: 1 prepared, 2 playing, 3 paused, 4 stopped, 5 progress (arg1 position,
 * obj duration, arg2 buffered percent), 6 buffering, 7 buffered, 8 completed, 9 error (arg1 what,
 * arg2 extra).
 */
public final class PlayerController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback, Runnable {

    private final PlayerView playerView;
    /**
     * Runs this object's run() for progress. Being separate from handler, removeCallbacks(this)
     * cancels only the progress loop.
     */
    private final Handler progressHandler = new Handler();
    /**
     * The views hidden by suspendControls, so restoreControls shows exactly those again.
     */
    private final List<View> suspendedViews = new ArrayList<View>();
    private Handler handler;
    private Handler timeoutHandler;
    private Tracker tracker;
    private PlayerConfig config = new PlayerConfig(5000, 10000);
    private MediaPlayer mediaPlayer;
    /**
     * prepared gates every player call that needs a prepared player. stopPlayer and onError reset
     * both flags.
     */
    private boolean prepared;
    private boolean playing;
    /**
     * The start position to apply once prepared. getCurrentPosition also reports it until then.
     */
    private int seekOnPrepare;
    private int bufferedPercent;
    private Uri uri;
    /**
     * Set by pause and onPause. Every open clears it, and so does start.
     */
    private Uri pausedUri;
    private int pausedPosition;

    public PlayerController(PlayerView playerView) {
        this.playerView = playerView;
        // Lets the display be attached when the surface appears after a player was opened.
        playerView.getSurface().getHolder().addCallback(this);
    }

    public PlayerView getPlayerView() {
        return playerView;
    }

    public ViewGroup getOverlayContainer() {
        return playerView;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTimeoutHandler(Handler timeoutHandler) {
        this.timeoutHandler = timeoutHandler;
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    /**
     * Plays from the start, or from where a pause left the same stream.
     */
    public void play(Stream stream) {
        // After a pause at 42000 ms, play with the same URI starts at 42000. A different URI
        // starts at 0.
        playFrom(stream, stream.uri.equals(pausedUri) ? pausedPosition : 0);
    }

    public void playFrom(Stream stream, int position) {
        String scheme = stream.uri.getScheme();
        // Only http and https URIs get buffering with the configured thresholds. Other schemes
        // play through a plain MediaPlayer.
        open(stream.uri, position, "http".equals(scheme) || "https".equals(scheme)
                ? new BufferingMediaPlayer(config.bufferLowMillis, config.bufferFullMillis)
                : new MediaPlayer());
    }

    public void playLive(Stream stream) {
        open(stream.uri, 0, new MediaPlayer());
    }

    private void open(Uri uri, int position, MediaPlayer player) {
        // The old player is released first, so its late callbacks fail the mp == mediaPlayer
        // checks.
        stopPlayer();
        this.uri = uri;
        // The saved position serves one open only.
        pausedUri = null;
        seekOnPrepare = position;
        bufferedPercent = 0;
        mediaPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        SurfaceHolder holder = playerView.getSurface().getHolder();
        try {
            // Without a valid surface yet, surfaceCreated attaches the display later.
            if (holder.getSurface() != null && holder.getSurface().isValid())
                player.setDisplay(holder);
            player.setDataSource(playerView.getContext(), uri);
            // The buffering player gets the start position before preparing, a plain MediaPlayer
            // in onPrepared, so the seek happens exactly once.
            if (player instanceof BufferingMediaPlayer && position > 0)
                player.seekTo(position);
            player.prepareAsync();
        } catch (Exception e) {
            L.warn("cannot open " + uri, e);
            // An open failure is reported like a player error with what MEDIA_ERROR_UNKNOWN and
            // extra MEDIA_ERROR_IO. onError releases the player and sends message 9.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared && !playing) {
            pausedUri = null;
            mediaPlayer.start();
            playing = true;
            send(2, 0, 0, null);
            if (tracker != null)
                tracker.onUnpaused();
            // Removing before posting keeps a single progress loop, and the first report goes out
            // at once.
            progressHandler.removeCallbacks(this);
            progressHandler.post(this);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && playing) {
            // Saved before pausing so a later play of the same URI resumes here, unless start
            // clears it first.
            keepPosition();
            mediaPlayer.pause();
            playing = false;
            progressHandler.removeCallbacks(this);
            send(3, 0, 0, null);
            if (tracker != null)
                tracker.onPaused();
        }
    }

    public void stop() {
        stopPlayer();
    }

    public void reset() {
        stopPlayer();
    }

    public void release() {
        stopPlayer();
        // From here on, a new surface is no longer passed to any player.
        playerView.getSurface().getHolder().removeCallback(this);
    }

    /**
     * Releases the player but keeps the position for a later play of the same stream.
     */
    public void onPause() {
        // Only a prepared player has a position to keep; otherwise the call does nothing.
        if (mediaPlayer != null && prepared) {
            keepPosition();
            stopPlayer();
        }
    }

    private void keepPosition() {
        pausedUri = uri;
        pausedPosition = getCurrentPosition();
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : seekOnPrepare;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null && prepared)
            mediaPlayer.seekTo(position);
        else
            seekOnPrepare = position;
    }

    /**
     * Hides the views over the video until restoreControls.
     */
    public void suspendControls() {
        for (int i = 0; i < playerView.getChildCount(); i++) {
            View child = playerView.getChildAt(i);
            // The surface and views already hidden are skipped, so restoreControls brings back
            // only what this call hid.
            if (child != playerView.getSurface() && child.getVisibility() == View.VISIBLE) {
                child.setVisibility(View.INVISIBLE);
                suspendedViews.add(child);
            }
        }
    }

    public void restoreControls() {
        for (View view : suspendedViews)
            view.setVisibility(View.VISIBLE);
        suspendedViews.clear();
    }

    private void stopPlayer() {
        progressHandler.removeCallbacks(this);
        if (mediaPlayer != null) {
            // The field is cleared before release so callbacks during release fail the identity
            // checks. Message 4 goes out only if a player existed.
            MediaPlayer player = mediaPlayer;
            mediaPlayer = null;
            player.release();
            send(4, 0, 0, null);
        }
        prepared = false;
        playing = false;
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        if (handler != null)
            Message.obtain(handler, what, arg1, arg2, obj).sendToTarget();
        // Controls that come back while suspended are suspended again by the timeout handler.
        if (what == 2 && timeoutHandler != null)
            timeoutHandler.sendEmptyMessage(2);
    }

    /**
     * Reports the progress once a second while playing.
     */
    @Override
    public void run() {
        if (mediaPlayer != null && playing) {
            // The duration travels boxed in obj because arg1 and arg2 already carry position and
            // buffered percent.
            send(5, mediaPlayer.getCurrentPosition(), bufferedPercent, mediaPlayer.getDuration());
            progressHandler.postDelayed(this, 1000);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a player that has already been replaced or released.
        if (mp != mediaPlayer)
            return;
        prepared = true;
        // 0 means no seek. The buffering player already got its position in open.
        if (seekOnPrepare > 0 && !(mp instanceof BufferingMediaPlayer))
            mp.seekTo(seekOnPrepare);
        send(1, 0, 0, null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            playing = false;
            progressHandler.removeCallbacks(this);
            // A last report sets position to the duration and buffered to 100 so the bar ends
            // full, then message 8 follows.
            send(5, mp.getDuration(), 100, mp.getDuration());
            send(8, 0, 0, null);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            mediaPlayer = null;
            mp.release();
            prepared = false;
            playing = false;
            progressHandler.removeCallbacks(this);
            send(9, what, extra, null);
        }
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion after
        // it.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
            send(6, 0, 0, null);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
            send(7, 0, 0, null);
        // Returning false leaves the info unhandled; only buffering start and end become messages
        // 6 and 7.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored for the next progress report rather than sent on its own.
        bufferedPercent = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        playerView.setVideoSize(width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches a player opened before the surface existed, or one that outlived an earlier
        // surface.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }
}
