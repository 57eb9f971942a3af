/*
 * Drives subtitles for the player. setVideo resets the state and, if a language is stored, asks
 * the client for that track's text. The client answers through a UiThreadCallback into onResult,
 * which checks that the answer still belongs to the current video, installs the cue map and starts
 * run. run shows the cue whose start is the latest one not after the player position, and reposts
 * itself until selectTrack clears the cues and removes the pending post. The track list arrives
 * through SubtitleTracksCallback, and the dialog's choice goes through SubtitleSelectListener.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.client.SubtitlesClient;
import com.norderex.flashback2dot4.core.model.SubtitleTrack;
import com.norderex.flashback2dot4.core.model.Video;

import java.util.Map;
import java.util.NavigableMap;

/**
 * Subtitles of the current video: lists the tracks of the subtitles client in a dialog, loads the
 * chosen track's timed text and shows the cue at the player's position, polled every 200 ms. The
 * chosen language is kept in preferences and applied again to each new video.
 */
public final class SubtitlesController implements AsyncCallback, Runnable {
    final Activity context;
    final SharedPreferences preferences;
    private final PlayerController player;
    final SubtitleView subtitleView;
    private final ControllerOverlay overlay;
    final SubtitlesClient loader;
    final AsyncCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Not assigned in this class; showTracksDialog shows whatever adapter holds when it is called.
     */
    ArrayAdapter<SubtitleTrack> adapter;
    /** The turn-off entry is left out of the dialog while no track is on. */
    boolean turnOffHidden = true;
    private Video video;
    /**
     * Cue start on the scale of the player's getCurrentPosition, mapped to text; an empty text
     * ends the previous cue. Null stops the polling loop.
     */
    private NavigableMap<Integer, String> cues;

    SubtitlesController(Activity activity, SharedPreferences preferences, PlayerController player,
            SubtitleView subtitleView, ControllerOverlay overlay, SubtitlesClient loader) {
        this.context = activity;
        this.preferences = preferences;
        this.player = player;
        this.subtitleView = subtitleView;
        this.overlay = overlay;
        this.loader = loader;
        this.callback = new UiThreadCallback(activity, this);
    }

    void setVideo(Video video) {
        this.video = video;
        // Clears the previous video's cues and stops its poll before the new video starts; the
        // stored language is then loaded again for the new id.
        selectTrack(null);
        subtitleView.hide();
        overlay.showCcButton();
        String language = preferences.getString("subtitles_language_code", null);
        if (language != null) {
            // The track is built from the language code alone, passed as both of the first two
            // arguments, with the new video's id so that onResult can match it.
            loader.load(new SubtitleTrack(language, language, video.id), callback);
        }
    }

    void showTracks(String videoId) {
        loader.requestTracks(videoId, new UiThreadCallback(context, new SubtitleTracksCallback(this)));
    }

    void showTracksDialog() {
        new AlertDialog.Builder(context).setAdapter(adapter, new SubtitleSelectListener(this)).show();
    }

    /** Null turns subtitles off. */
    void selectTrack(SubtitleTrack track) {
        cues = null;
        // Removing the pending post before anything new is installed keeps at most one poll loop
        // running; onResult calls run right after this.
        handler.removeCallbacks(this);
        turnOffHidden = track == null;
        if (track == null) {
            overlay.deselectCc();
        } else {
            overlay.selectCc();
        }
    }

    @Override
    public final void onResult(Object request, Object result) {
        SubtitleTrack track = (SubtitleTrack) request;
        // Text that arrives after the video changed is dropped.
        if (video != null && video.id.equals(track.videoId)) {
            selectTrack(track);
            cues = (NavigableMap<Integer, String>) result;
            // Shows the current cue at once instead of after 200 ms, and starts the loop.
            run();
        }
    }

    @Override
    public final void onError(Object request, Exception e) {
        L.warn("error loading subtitles " + request, e);
    }

    @Override
    public final void run() {
        if (cues != null) {
            // Example: with cues {500: "Hi", 2000: ""}, position 300 has no floor entry and the
            // view hides, 1200 shows "Hi", and 2500 lands on the empty entry and hides it.
            Map.Entry<Integer, String> cue = cues.floorEntry(player.getCurrentPosition());
            if (cue == null || cue.getValue().length() == 0) {
                subtitleView.hide();
            } else {
                subtitleView.showText(cue.getValue());
            }
            // Rescheduled only while cues are set, so clearing the cues ends the loop at its next
            // tick.
            handler.postDelayed(this, 200);
        }
    }
}
