/*
 * Draws the lightbox controls and turns taps and scrubs into OverlayListener calls. Every state
 * call goes through showState, which picks one centre view: spinner, message or play/pause button.
 * It then calls showControls, which shows the controls and, while playing, posts a hide after 2.5
 * seconds. Touches, taps and seeks re-show the controls and restart that countdown. The HQ and CC
 * flags are kept in fields so the buttons come back correctly after a hide.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.Analytics;

/**
 * The lightbox's controls: a play/pause button, a scrubber, HQ and CC buttons, a loading
 * indicator and a message that retries when tapped. While playing they hide after 2.5 s; a tap
 * brings them back.
 */
public final class DefaultControllerOverlay extends RelativeLayout implements ControllerOverlay,
        ScrubListener, View.OnClickListener {

    private final Analytics analytics;
    private final ScrubberView scrubber;
    private final ImageButton playPauseButton;
    private final ImageButton hqButton;
    private final ImageButton ccButton;
    private final ProgressBar loadingIndicator;
    private final TextView messageText;
    private final Handler handler = new Handler();
    /**
     * At most one delayed hide is pending, because every show or hide removes it before anything
     * new is posted.
     */
    private final Runnable hideTask = new OverlayHideTask(this);
    private OverlayListener listener;
    /**
     * playing decides whether the controls auto-hide. ended turns a play/pause tap into a retry.
     * Both are set only in showState.
     */
    private boolean playing;
    private boolean ended;
    /**
     * Remembered so showControls can bring the HQ and CC buttons back after hideControls.
     */
    private boolean qualityToggleEnabled;
    private boolean ccAvailable;

    public DefaultControllerOverlay(Context context, Analytics analytics) {
        super(context);
        this.analytics = analytics;
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        scrubber = new ScrubberView(context, this);
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottom.addRule(ALIGN_PARENT_BOTTOM);
        addView(scrubber, bottom);

        playPauseButton = addButton(R.drawable.btn_play, CENTER_IN_PARENT);
        hqButton = addButton(R.drawable.player_hq, ALIGN_PARENT_RIGHT);
        ccButton = addButton(R.drawable.player_cc, ALIGN_PARENT_LEFT);

        loadingIndicator = new ProgressBar(context);
        loadingIndicator.setIndeterminate(true);
        addView(loadingIndicator, centered());

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(0xffffffff);
        messageText.setBackgroundColor(0xcc000000);
        addView(messageText, centered());
        // A new overlay shows a zeroed scrubber and the spinner. The play, HQ and CC buttons stay
        // hidden until states and flags are set.
        reset();
        showLoading();
    }

    private static RelativeLayout.LayoutParams centered() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    private ImageButton addButton(int imageId, int rule) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(imageId);
        // Resource 0 removes the default button frame, leaving only the image.
        button.setBackgroundResource(0);
        button.setOnClickListener(this);
        RelativeLayout.LayoutParams params = centered();
        params.addRule(rule);
        addView(button, params);
        return button;
    }

    @Override
    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setStyle(Style style) {
        scrubber.setProgressColor(style.progressColor);
        // Drags change the position only for ordinary videos. Ads and live streams show progress
        // but cannot be scrubbed.
        scrubber.setInteractive(style != Style.AD && style != Style.LIVE);
    }

    /**
     * center is the one central view to show, or null for none. The other two central views are
     * hidden. The flags are written before showControls reads playing.
     */
    private void showState(View center, boolean playing, boolean ended) {
        this.playing = playing;
        this.ended = ended;
        playPauseButton.setImageResource(playing ? R.drawable.btn_pause
                : ended ? R.drawable.player_replay : R.drawable.btn_play);
        loadingIndicator.setVisibility(center == loadingIndicator ? VISIBLE : INVISIBLE);
        messageText.setVisibility(center == messageText ? VISIBLE : INVISIBLE);
        // The play/pause button shows only when it is the centre, so loading and error states
        // never show it.
        showControls(center == playPauseButton);
    }

    private void showControls(boolean withPlayPause) {
        // Removing first restarts the 2.5 s countdown on every call. The hide is posted only while
        // playing, so paused, ended, loading and error controls stay up.
        handler.removeCallbacks(hideTask);
        playPauseButton.setVisibility(withPlayPause ? VISIBLE : INVISIBLE);
        scrubber.setVisibility(VISIBLE);
        hqButton.setVisibility(qualityToggleEnabled ? VISIBLE : INVISIBLE);
        ccButton.setVisibility(ccAvailable ? VISIBLE : INVISIBLE);
        if (playing)
            handler.postDelayed(hideTask, 2500);
    }

    /**
     * Hides the four controls and cancels the pending hide. The spinner and message keep their
     * current visibility.
     */
    void hideControls() {
        handler.removeCallbacks(hideTask);
        playPauseButton.setVisibility(INVISIBLE);
        scrubber.setVisibility(INVISIBLE);
        hqButton.setVisibility(INVISIBLE);
        ccButton.setVisibility(INVISIBLE);
    }

    @Override
    public void showLoading() {
        showState(loadingIndicator, false, false);
    }

    @Override
    public void showPlaying() {
        showState(playPauseButton, true, false);
    }

    @Override
    public void showPaused() {
        showState(playPauseButton, false, false);
    }

    @Override
    public void showEnded() {
        showState(playPauseButton, false, true);
    }

    @Override
    public void showError(int messageId) {
        showError(messageId, false);
    }

    @Override
    public void showError(int messageId, boolean canRetry) {
        showErrorMessage(getContext().getString(messageId), canRetry);
    }

    @Override
    public void showErrorMessage(String message, boolean canRetry) {
        // With retry, the retry hint is added after a blank line below the message.
        messageText.setText(canRetry ? message + "\n\n" + getContext().getString(R.string.tap_to_retry)
                : message);
        // Without retry the listener is cleared, so a tap on the message no longer calls onRetry.
        messageText.setOnClickListener(canRetry ? this : null);
        showState(messageText, false, false);
    }

    @Override
    public void hide() {
        // A null centre hides spinner and message and clears both flags. hideControls then hides
        // what showState just showed.
        showState(null, false, false);
        hideControls();
    }

    @Override
    public void reset() {
        scrubber.setProgress(0, 0, 0);
    }

    @Override
    public void setTimes(int position, int duration, int bufferedPercent) {
        scrubber.setProgress(position, duration, bufferedPercent);
    }

    @Override
    public void setHighQuality(boolean highQuality) {
        hqButton.setSelected(highQuality);
    }

    @Override
    public void setHqAvailable(boolean hd) {
        // Only the icon changes; whether the button shows is up to setQualityToggleEnabled.
        hqButton.setImageResource(hd ? R.drawable.player_hd : R.drawable.player_hq);
    }

    @Override
    public void setQualityToggleEnabled(boolean enabled) {
        qualityToggleEnabled = enabled;
        hqButton.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }

    /**
     * The lightbox is always full screen and has no next or previous buttons.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    /**
     * Also ignored: the controls keep one size in both orientations.
     */
    @Override
    public void setPortrait(boolean portrait) {
    }

    @Override
    public void setHasNext(boolean hasNext) {
    }

    @Override
    public void setHasPrevious(boolean hasPrevious) {
    }

    @Override
    public void showCcButton() {
        ccAvailable = true;
        ccButton.setVisibility(VISIBLE);
    }

    @Override
    public void hideCcButton() {
        ccAvailable = false;
        ccButton.setVisibility(INVISIBLE);
    }

    @Override
    public void selectCc() {
        ccButton.setSelected(true);
    }

    @Override
    public void deselectCc() {
        ccButton.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // Without a listener a tap does nothing at all, not even re-showing the controls.
        if (listener == null)
            return;
        if (view == playPauseButton) {
            // After the end the same button is a replay button, so it asks for a retry instead of
            // toggling.
            if (ended)
                listener.onRetry();
            else
                listener.onTogglePlayPause();
        } else if (view == messageText) {
            listener.onRetry();
        } else if (view == hqButton) {
            analytics.trackAction("HQ");
            listener.onHqClicked();
        } else if (view == ccButton) {
            listener.onCcClicked();
        }
        // Every handled tap brings the controls back and restarts the hide countdown.
        showControls(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            showControls(messageText.getVisibility() != VISIBLE && loadingIndicator.getVisibility() != VISIBLE);
        return true;
    }

    @Override
    public void onSeekStart() {
        // Cancelled so the auto-hide cannot remove the scrubber mid-drag. onSeek re-shows the
        // controls and restarts the countdown.
        handler.removeCallbacks(hideTask);
        if (listener != null)
            listener.onScrubStart();
    }

    @Override
    public void onSeek(int position) {
        if (listener != null)
            listener.onSeekTo(position);
        showControls(true);
    }
}
