/*
 * Draws and drives video playback controls as a full-size overlay view. It shows a progress bar
 * with buffered and played segments, a draggable scrub knob, position and duration text, HQ and CC
 * buttons, and one centered status view: pause icon, spinner, error text or replay. The player
 * pushes state in through the show* methods and setTimes, which update visibility and the bar
 * rectangles, and touches and clicks flow back out through the OverlayListener. While playing
 * outside mini mode, a 2.5 second timer starts a fade whose end calls hide(). Any touch or key
 * while hidden shows the controls again.
 */
package com.norderex.flashback2dot4.app.froyo.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.player.ControllerOverlay;
import com.norderex.flashback2dot4.core.player.OverlayListener;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Formatter;
import java.util.Locale;

/**
 * Contains standard playback video controls.
 */
public final class FroyoControllerOverlay extends RelativeLayout implements
        View.OnClickListener, Animation.AnimationListener, ControllerOverlay {

    /**
     * LOADING is the initial state. Only PLAYING arms auto-hide, and ENDED or ERROR hide the HQ
     * and CC buttons.
     */
    enum State {PLAYING, PAUSED, ENDED, ERROR, LOADING}

    private final Analytics analytics;
    private OverlayListener listener;
    private State state;
    /**
     * Position and duration are in milliseconds, since formatTime divides them by 1000.
     */
    private int duration;
    private int position;
    /**
     * This is a percentage of the track, since updateBarRects divides it by 100.
     */
    private int bufferedPosition;
    /**
     * When true, draw paints nothing, and the next touch or key only reveals the controls.
     */
    private boolean hidden;
    /**
     * These are the touch-down coordinates, kept across events so ACTION_UP can measure a swipe.
     */
    private int downX;
    private int downY;
    /**
     * This is the time of the last unpaired tap. Two downs under 250 ms apart count as a double
     * tap, after which the field resets to 0.
     */
    private long lastTapTime;
    /**
     * This is set while the knob is held, and it stops updateBarRects from snapping the knob to
     * the playback position.
     */
    private boolean dragging;
    /**
     * This is the distance from the knob's left edge to the finger, so a grab off-center does not
     * make the knob jump.
     */
    private int grabOffset;

    // Bounds, paints and formatting state reused across layouts and draws.
    private final Rect progressBounds;
    /**
     * barBounds spans the whole bottom strip. progressBounds is the track inside it, inset by the
     * time label width on each side except in mini mode.
     */
    private final Rect barBounds;
    /**
     * These sub-rectangles of progressBounds are rebuilt by updateBarRects. playedBounds ends at
     * the buffered percentage and positionBounds ends at the playback position.
     */
    private final Rect playedBounds;
    private final Rect positionBounds;
    private final Paint backgroundPaint;
    private final Paint playedPaint;
    /**
     * Its color comes from setStyle.
     */
    private final Paint positionPaint;
    private final Paint timeTextPaint;
    /**
     * This is measured from "0:00:00" in onLayout, and its width sets the gutter reserved for each
     * time label.
     */
    private final Rect timeTextBounds;
    private final StringBuilder timeBuilder;
    private final Formatter timeFormatter;

    private final Bitmap knobBitmap;
    /**
     * This is the knob's top-left drawing point. knobY puts the bitmap's bottom on the bar's
     * bottom edge.
     */
    private int knobX;
    private int knobY;

    /**
     * This is set by setQualityToggleEnabled, and it gates the HQ button together with the checks
     * in updateButtonVisibility.
     */
    private boolean controlsEnabled;
    private final ImageButton hqButton;
    private final ImageButton ccButton;
    private final ImageButton zoomButton;
    private boolean ccAvailable;
    /**
     * A double tap toggles zoom only while this is true.
     */
    private boolean doubleTapEnabled;
    /**
     * Mini mode draws only a thin bar with no knob or times. It also hides the buttons and
     * disables auto-hide and scrubbing.
     */
    private boolean miniMode;
    /**
     * This is true after setStyle(Style.AD). It hides the buffered segment, the knob and the
     * buttons, and it blocks scrubbing.
     */
    private boolean adStyle;

    private final Handler handler;
    /**
     * scheduleAutoHide posts this after a delay. It starts hideAnimation, whose end listener calls
     * hide().
     */
    private final Runnable hideRunnable;
    final Animation hideAnimation;

    /**
     * This is the one centered status view now shown, or null when none is.
     */
    private View focusedView;
    private final TextView errorText;
    private final ProgressBar loadingIndicator;
    private final ImageView replayButton;
    private final ImageView pauseIcon;

    public FroyoControllerOverlay(Context context, Analytics analytics) {
        super(context);
        this.analytics = Preconditions.checkNotNull(analytics, "analytics cannot be null");

        // Starting in LOADING means no auto-hide timer is armed until showPlaying.
        state = State.LOADING;

        barBounds = new Rect();
        progressBounds = new Rect();
        playedBounds = new Rect();
        positionBounds = new Rect();
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff5b5b5b);
        playedPaint = new Paint();
        playedPaint.setColor(0xff875e5e);
        positionPaint = new Paint();
        timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextPaint.setColor(Color.WHITE);
        timeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        timeTextPaint.setTextSize(20f);
        timeTextPaint.setTextAlign(Paint.Align.CENTER);
        timeTextBounds = new Rect();
        timeBuilder = new StringBuilder();
        // The Formatter appends into timeBuilder, so repeated draws reuse one buffer.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        knobBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.scrubber_knob);

        // One WRAP_CONTENT params object is shared, and onLayout sets the actual positions.
        RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so addView can attach the button with buttonLayout.
        hqButton = (ImageButton) inflater.inflate(R.layout.player_button, this, false);
        hqButton.setImageResource(R.drawable.player_hq);
        hqButton.setContentDescription(context.getString(R.string.player_hq));
        hqButton.setOnClickListener(this);
        addView(hqButton, buttonLayout);

        ccButton = (ImageButton) inflater.inflate(R.layout.player_button, this, false);
        ccButton.setImageResource(R.drawable.player_cc);
        ccButton.setContentDescription(context.getString(R.string.player_cc));
        ccButton.setOnClickListener(this);
        // CC starts GONE. It appears only after showCcButton sets ccAvailable and
        // updateButtonVisibility lets it through.
        ccButton.setVisibility(View.GONE);
        addView(ccButton, buttonLayout);

        zoomButton = (ImageButton) inflater.inflate(R.layout.player_button, this, false);
        zoomButton.setOnClickListener(this);
        doubleTapEnabled = true;
        addView(zoomButton, buttonLayout);

        errorText = new TextView(context);
        errorText.setGravity(Gravity.CENTER);
        errorText.setBackgroundColor(0xcc000000);
        errorText.setTextColor(Color.WHITE);
        errorText.setPadding(10, 15, 10, 15);
        addView(errorText, buttonLayout);

        loadingIndicator = new ProgressBar(context);
        loadingIndicator.setIndeterminate(true);
        addView(loadingIndicator, buttonLayout);

        replayButton = new ImageView(context);
        replayButton.setImageResource(R.drawable.player_replay);
        replayButton.setFocusable(true);
        replayButton.setClickable(true);
        replayButton.setOnClickListener(this);
        addView(replayButton, buttonLayout);

        pauseIcon = new ImageView(context);
        pauseIcon.setImageResource(R.drawable.ic_vidcontrol_pause);
        addView(pauseIcon, buttonLayout);

        handler = new Handler();
        hideRunnable = new HideAnimationRunnable(this);

        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.player_out);
        // The overlay listens to its own fade, so onAnimationEnd can complete the hide.
        hideAnimation.setAnimationListener(this);

        // ViewGroups skip drawing by default, and clearing this flag lets draw() paint the bar,
        // knob and times.
        setWillNotDraw(false);
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The overlay starts hidden, and the first touch or key press shows the controls.
        hide();
    }

    @Override
    public final void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void showPlaying() {
        // State is set before showOnly, so scheduleAutoHide sees PLAYING and arms the timer.
        state = State.PLAYING;
        updateButtonVisibility();
        showOnly(null);
    }

    @Override
    public final void showPaused() {
        // The state is PAUSED before showOnly runs, so no auto-hide timer is armed and the pause
        // icon stays up.
        state = State.PAUSED;
        updateButtonVisibility();
        showOnly(pauseIcon);
    }

    @Override
    public final void showEnded() {
        state = State.ENDED;
        updateButtonVisibility();
        showOnly(replayButton);
    }

    @Override
    public final void showLoading() {
        state = State.LOADING;
        updateButtonVisibility();
        showOnly(loadingIndicator);
    }

    @Override
    public final void showErrorMessage(String message, boolean canReplay) {
        state = State.ERROR;
        updateButtonVisibility();
        // With canReplay, a retry hint is appended and the text becomes clickable, routing to
        // listener.onRetry. Without it, the click listener is removed.
        errorText.setText(message + (canReplay ?
                "\n\n" + getContext().getString(R.string.tap_to_retry) : ""));
        errorText.setOnClickListener(canReplay ? this : null);
        showOnly(errorText);
    }

    @Override
    public final void showError(int messageId, boolean canReplay) {
        showErrorMessage(getContext().getString(messageId), canReplay);
    }

    @Override
    public final void showError(int messageId) {
        showError(messageId, false);
    }

    @Override
    public final void setQualityToggleEnabled(boolean enabled) {
        controlsEnabled = enabled;
        updateButtonVisibility();
    }

    @Override
    public final void setHighQuality(boolean hq) {
        hqButton.setSelected(hq);
    }

    @Override
    public final void setHqAvailable(boolean on) {
        // Only the icon changes, and the selected state from setHighQuality is left as it is.
        hqButton.setImageResource(on ? R.drawable.player_hd : R.drawable.player_hq);
    }

    @Override
    public final void setHasNext(boolean hasNext) {
    }

    @Override
    public final void setHasPrevious(boolean hasPrevious) {
    }

    @Override
    public final void setPortrait(boolean portrait) {
    }

    @Override
    public final void setFullscreen(boolean on) {
        // The zoom button's selected state is what the double-tap toggle inverts, so it is kept in
        // step with fullscreen.
        zoomButton.setSelected(on);
    }

    @Override
    public final void reset() {
        // Zeroing duration makes updateBarRects collapse both segments to the track's left edge.
        position = 0;
        duration = 0;
        bufferedPosition = 0;
        updateBarRects();
        invalidate();
    }

    @Override
    public final void setTimes(int position, int duration,
            int bufferedPosition) {
        this.position = position;
        this.duration = duration;
        this.bufferedPosition = bufferedPosition;
        // The rectangles are rebuilt before invalidate, so the next draw uses the new times.
        updateBarRects();
        invalidate();
    }

    @Override
    public final void setStyle(Style style) {
        positionPaint.setColor(style.progressColor);
        adStyle = style == Style.AD;
    }

    public final void setMiniMode(boolean miniMode) {
        this.miniMode = miniMode;
        // Showing the controls re-evaluates button visibility and auto-hide for the new mode.
        show();
    }

    @Override
    public final void hide() {
        // Status views are cleared first, then both buttons. The overlay becomes focusable and
        // takes focus so key presses reach onKeyDown and can bring the controls back.
        showOnly(null);
        hqButton.setVisibility(View.INVISIBLE);
        ccButton.setVisibility(View.INVISIBLE);
        hidden = true;
        setFocusable(true);
        requestFocus();
        invalidate();
        if (listener != null) {
            listener.onControlsHidden();
        }
    }

    @Override
    public final void showCcButton() {
        ccAvailable = true;
        updateButtonVisibility();
    }

    @Override
    public final void hideCcButton() {
        ccAvailable = false;
        updateButtonVisibility();
    }

    @Override
    public final void selectCc() {
        ccButton.setSelected(true);
    }

    @Override
    public final void deselectCc() {
        ccButton.setSelected(false);
    }

    /**
     * At most one of the four status views is made visible, the one equal to the argument, and
     * null hides all four. Every show* call ends here, which restarts the auto-hide timer.
     */
    private void showOnly(View only) {
        focusedView = only;
        errorText.setVisibility(focusedView == errorText ?
                View.VISIBLE : View.INVISIBLE);
        replayButton.setVisibility(focusedView == replayButton ?
                View.VISIBLE : View.INVISIBLE);
        pauseIcon.setVisibility(focusedView == pauseIcon ?
                View.VISIBLE : View.INVISIBLE);
        loadingIndicator.setVisibility(focusedView == loadingIndicator ?
                View.VISIBLE : View.INVISIBLE);
        scheduleAutoHide();
    }

    /**
     * This undoes hide. It recomputes button visibility, gives up focus, redraws, notifies the
     * listener and restarts the auto-hide timer.
     */
    private void show() {
        hidden = false;
        updateButtonVisibility();
        setFocusable(false);
        invalidate();
        if (listener != null) {
            listener.onControlsShown();
        }
        scheduleAutoHide();
    }

    /**
     * Cancelling first leaves at most one pending hide. The timer is armed only while PLAYING
     * outside mini mode, and it fires 2500 ms later.
     */
    private void scheduleAutoHide() {
        cancelAutoHide();
        if (state == State.PLAYING && !miniMode) {
            handler.postDelayed(hideRunnable, 2500);
        }
    }

    private void cancelAutoHide() {
        handler.removeCallbacks(hideRunnable);
        // Any attached hide animation is dropped too, so cancelling also covers a fade already
        // under way.
        setAnimation(null);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // No-op.
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // No-op.
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The fade has finished, so the controls become fully hidden.
        hide();
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored while no listener is set. Replay and the error text both lead to a
        // retry.
        if (listener != null) {
            if (view == replayButton) {
                listener.onRetry();
            } else if (view == errorText) {
                listener.onRetry();
            } else if (view == hqButton) {
                listener.onHqClicked();
            } else if (view == ccButton) {
                listener.onCcClicked();
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A key press while hidden reveals the controls, and the key still gets normal handling.
        if (hidden) {
            show();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // The down position is saved only on ACTION_DOWN and kept for the MOVE and UP events that
        // follow.
        downX = event.getAction() == MotionEvent.ACTION_DOWN ? x : downX;
        downY = event.getAction() == MotionEvent.ACTION_DOWN ? y : downY;

        if (hidden) {
            // While hidden, this event only reveals the controls, and no tap, scrub or swipe is
            // processed for it.
            show();
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAutoHide();
                    long now = System.currentTimeMillis();
                    // Example: downs at 1000 ms and 1200 ms toggle zoom and reset lastTapTime, so
                    // a down at 1300 ms counts as a new first tap.
                    if (now - lastTapTime < 250 && listener != null) {
                        lastTapTime = 0;
                        if (doubleTapEnabled) {
                            boolean on = !zoomButton.isSelected();
                            zoomButton.setSelected(on);
                            listener.onZoom(on);
                        }
                    } else {
                        lastTapTime = now;
                    }
                    // A scrub starts only outside ad style and mini mode, and only when the down
                    // lands strictly inside the knob bitmap's rectangle.
                    if (!adStyle && !miniMode) {
                        boolean inKnob = knobX < x && x < knobX + knobBitmap.getWidth()
                                && knobY < y && y < knobY + knobBitmap.getHeight();
                        if (inKnob) {
                            dragging = true;
                            grabOffset = x - knobX;
                            listener.onScrubStart();
                        }
                    }
                    // A plain tap toggles play or pause, but only in PLAYING or PAUSED. Grabbing
                    // the knob does not toggle.
                    if (!dragging) {
                        if (state == State.PLAYING || state == State.PAUSED) {
                            listener.onTogglePlayPause();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Releasing the knob seeks to the time under its center.
                        listener.onSeekTo(getScrubPosition());
                        dragging = false;
                    } else {
                        int dx = downX - x;
                        int dy = downY - y;
                        // A swipe needs horizontal travel greater than vertical travel plus 75 px,
                        // and dx > 0 means the finger moved left. Example: down at x=400 and up at
                        // x=300 with dy=10 gives 100 > 85, a left swipe. Either direction hides
                        // the controls outside mini mode and zeroes the bar before notifying.
                        if (listener != null && Math.abs(dx) > Math.abs(dy) + 75) {
                            if (dx > 0) {
                                if (!miniMode) {
                                    hide();
                                }
                                reset();
                                listener.onSwipeLeft();
                            } else {
                                if (!miniMode) {
                                    hide();
                                }
                                reset();
                                listener.onSwipeRight();
                            }
                        }
                    }
                    // Start hide timer now that we are off the knob.
                    scheduleAutoHide();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // The knob follows the finger with the grab offset kept. It is clamped so
                        // its center stays between the track's ends, and position is updated so
                        // the time label tracks the drag.
                        knobX = x - grabOffset;
                        int min = progressBounds.left - knobBitmap.getWidth() / 2;
                        int max = progressBounds.right - knobBitmap.getWidth() / 2;
                        knobX = Math.min(max, Math.max(min, knobX));
                        // Update progress based on knob.
                        position = getScrubPosition();
                        invalidate();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Maps the knob center's offset along the track to a time, as offset times duration over track
     * width, with the product done in long. Example: a 300 px track, a center 75 px in and a
     * duration of 200000 ms give 50000 ms.
     */
    private int getScrubPosition() {
        int center = knobX + knobBitmap.getWidth() / 2 - progressBounds.left;
        return (int) (center * (long) duration / progressBounds.width());
    }

    @Override
    protected final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Children are measured here because onLayout places them by their measured sizes.
        measureChildren(widthSpec, heightSpec);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top,
            int right, int bottom) {
        // The four status views are centered over the whole overlay.
        layoutCentered(pauseIcon, left, top, right, bottom);
        layoutCentered(loadingIndicator, left, top, right, bottom);
        layoutCentered(errorText, left, top, right, bottom);
        layoutCentered(replayButton, left, top, right, bottom);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        if (miniMode){
            // In mini mode the bar is 1/36 of the height and the track fills it. For example, a
            // height of 720 gives a 20 px bar.
            barBounds.set(0, height - height / 36, width, height);
            progressBounds.set(barBounds);
        } else {
            // Otherwise the bar height and the side gutters come from the bounds of "0:00:00" in
            // the time paint plus 4 px, so each label fits beside the track.
            timeTextPaint.getTextBounds("0:00:00", 0, 7, timeTextBounds);
            timeTextBounds.bottom += 4;
            barBounds.set(0, height - timeTextBounds.height(),
                    width, height);
            progressBounds.set(
                    timeTextBounds.right, height - timeTextBounds.height(),
                    width - timeTextBounds.right, height);
        }
        knobY = barBounds.bottom - knobBitmap.getHeight();
        // The segment rectangles and the knob depend on progressBounds, so they are rebuilt after
        // it changes.
        updateBarRects();

        int hqWidth = hqButton.getMeasuredWidth();
        int hqHeight = hqButton.getMeasuredHeight();
        // HQ sits at the top-right corner and CC sits directly below it, both sized by HQ's
        // measurements.
        int x = right - hqWidth;
        int y = top;
        hqButton.layout(x, y, x + hqWidth, y + hqHeight);
        ccButton.layout(x, y + hqHeight, x + hqWidth, y + hqHeight + hqHeight);
    }

    /**
     * Centers a view in a box using coordinates relative to this view. For example, a 100 px wide
     * view in a 500 px box starts at x=200.
     */
    private static void layoutCentered(View view, int left, int top,
            int right, int bottom) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int x = (right - left - width) / 2;
        int y = (bottom - top - height) / 2;
        view.layout(x, y, x + width, y + height);
    }


    private void updateBarRects() {
        playedBounds.set(progressBounds);
        positionBounds.set(progressBounds);
        if (duration > 0) {
            // Example: bufferedPosition 40 on a 300 px track gives a 120 px buffered segment.
            long played = progressBounds.width() * bufferedPosition / 100;
            playedBounds.right = playedBounds.left + (int) played;
            // The position width uses a long product. For example, 30000 of 120000 ms on a 300 px
            // track gives 75 px.
            positionBounds.right = positionBounds.left
                    + (int) (progressBounds.width() * (long) position / duration);
        } else {
            // With no known duration both segments are empty, which also avoids dividing by zero.
            playedBounds.right = progressBounds.left;
            positionBounds.right = progressBounds.left;
        }
        // Update knob position
        if (!dragging) {
            // Outside a drag the knob is centered on the position edge. During a drag the finger
            // places it, so time updates do not pull it back.
            knobX = positionBounds.right - knobBitmap.getWidth() / 2;
        }
    }

    private void updateButtonVisibility() {
        // Buttons show only outside mini mode and ad style, and not in ENDED or ERROR. HQ also
        // needs controlsEnabled, and CC also needs ccAvailable.
        boolean showControls = !miniMode && !adStyle
                && state != State.ENDED && state != State.ERROR;
        hqButton.setVisibility(showControls && controlsEnabled
                ? View.VISIBLE : View.INVISIBLE);
        ccButton.setVisibility(showControls && ccAvailable
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void draw(Canvas canvas) {
        // Returning before super.draw means a hidden overlay draws nothing, children included.
        if (hidden) {
            return;
        }
        super.draw(canvas);
        // The drawing order is bar, track, buffered segment (skipped for ads), position segment,
        // and then the knob and labels outside mini mode.
        canvas.drawRect(barBounds, backgroundPaint);
        canvas.drawRect(progressBounds, backgroundPaint);
        if (!adStyle) {
            canvas.drawRect(playedBounds, playedPaint);
        }
        canvas.drawRect(positionBounds, positionPaint);
        if (!miniMode) {
            if (!adStyle) {
                canvas.drawBitmap(knobBitmap, knobX, knobY, null);
            }
            // Both labels are centered within their gutters, 2 px above the bar bottom.
            canvas.drawText(formatTime(position), timeTextBounds.width() / 2,
                    barBounds.bottom - 2, timeTextPaint);
            canvas.drawText(formatTime(duration), barBounds.right - timeTextBounds.width() / 2,
                    barBounds.bottom - 2, timeTextPaint);
        }
    }

    /**
     * Formats milliseconds as H:MM:SS at an hour or more and as MM:SS otherwise. For example,
     * 3725000 gives 1:02:05 and 65000 gives 01:05. The builder is emptied first because the
     * Formatter appends to it.
     */
    private String formatTime(long time) {
        int seconds = (int) time / 1000;
        int minutes = seconds / 60 % 60;
        int hours = seconds / 3600;
        seconds = seconds % 60;
        timeBuilder.delete(0, timeBuilder.length());
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d",
                hours, minutes, seconds).toString() : timeFormatter.format("%02d:%02d",
                minutes, seconds).toString();
    }
}
