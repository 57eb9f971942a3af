/*
 * Shows the countdown and an optional skip button over the player while an ad runs, and forwards
 * taps to an AdOverlayListener. show resets the countdown text and decides from the ad whether
 * skipping is offered. setTimes is then called repeatedly with the playback position. The overlay
 * starts hidden and is shown and hidden again for each ad.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.VideoAd;

/**
 * Shown over the player while an ad plays: the time left and, for a skippable ad, a skip button.
 * A tap on the ad opens its click target (listener onAdClicked); skip is onSkipClicked.
 */
final class AdOverlay extends FrameLayout implements View.OnClickListener {
    final AdOverlayListener listener;
    private final TextView timeView;
    private final Button skipButton;

    AdOverlay(Activity activity, AdOverlayListener listener) {
        super(activity);
        this.listener = listener;
        timeView = new TextView(activity);
        // The semi-transparent black behind white text keeps the countdown readable over any
        // frame.
        timeView.setBackgroundColor(0x88000000);
        timeView.setTextColor(0xffffffff);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));
        skipButton = new Button(activity);
        skipButton.setText(R.string.skip_ad);
        skipButton.setOnClickListener(this);
        addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        // Taps on the overlay outside the skip button reach onClick as ad clicks.
        setOnClickListener(this);
        setVisibility(GONE);
    }

    void show(VideoAd ad) {
        // Clears the previous ad's countdown until the first setTimes call.
        timeView.setText(null);
        skipButton.setVisibility(ad.isSkippable() ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    void hide() {
        setVisibility(GONE);
    }

    void setPortrait(boolean portrait) {
        timeView.setTextSize(portrait ? 12 : 16);
    }

    void setTimes(int position, int duration) {
        // Times are in milliseconds. The remainder is clamped at zero and cut to whole seconds.
        // Position 95000 of 125000 shows 30 seconds left, and a position past the duration shows
        // zero.
        timeView.setText(getContext().getString(R.string.ad_time_left,
                DateUtils.formatElapsedTime(Math.max(0, duration - position) / 1000)));
    }

    @Override
    public void onClick(View view) {
        if (view == skipButton) {
            listener.onSkipClicked();
        } else {
            listener.onAdClicked();
        }
    }
}
