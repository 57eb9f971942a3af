/*
 * Covers the player with a full-size overlay for a live event. Before the event's start it shows
 * centered text saying when it starts, and from the start on it shows a play button. showLiveEvent
 * compares the injected clock with the start time and posts a delayed swap on a main-looper
 * handler. Both hide and a later showLiveEvent cancel that pending swap. Tapping the button hides
 * the overlay and then calls the PlayClickListener.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.LiveEvent;
import com.norderex.flashback2dot4.core.utils.Clock;
import com.norderex.flashback2dot4.core.utils.LiveEventFormatter;
import com.norderex.flashback2dot4.core.utils.Preconditions;

import java.util.Date;

public final class LiveEventOverlay extends FrameLayout implements View.OnClickListener {

	private final Clock clock;
	private final Handler handler;
	private final Resources resources;

	private final TextView liveText;
	final ImageView playButton;

	private final PlayClickListener listener;

	public LiveEventOverlay(Context context, Clock clock, PlayClickListener listener) {
		super(context);
		this.clock = Preconditions.checkNotNull(clock, "clock cannot be null");
		this.listener = Preconditions.checkNotNull(listener, "listener cannot be null");

		resources = context.getResources();
		// Bound to the main looper so the delayed swap runs on the UI thread, where these child
		// views may be changed.
		handler = new Handler(context.getMainLooper());

		// childParams keep the button at its own size in the center. textParams let the text fill
		// the overlay, with the text view's own gravity centering its lines.
		FrameLayout.LayoutParams childParams =
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER);
		FrameLayout.LayoutParams textParams =
				new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						Gravity.CENTER);

		liveText = new TextView(context);
		liveText.setGravity(Gravity.CENTER);
		liveText.setTextColor(0xffffffff);
		addView(liveText, textParams);

		playButton = new ImageView(context);
		playButton.setImageResource(R.drawable.ic_vidcontrol_play);
		playButton.setBackgroundResource(R.drawable.bg_vidcontrol);
		playButton.setScaleType(ImageView.ScaleType.CENTER);
		playButton.setOnClickListener(this);
		addView(playButton, childParams);

		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts hidden; in this class only showLiveEvent makes it visible.
		setVisibility(View.INVISIBLE);
	}

	public final void showLiveEvent(final LiveEvent liveEvent) {
		// Both the comparison and the delay read the injected clock. For example, a start 90 000
		// ms away shows the button after about 90 s. A delay at or below zero runs the swap as
		// soon as the handler can. A swap still pending for an earlier event is dropped.
		handler.removeCallbacksAndMessages(null);
		if (new Date(clock.currentTimeMillis()).before(liveEvent.start)) {
			liveText.setText(resources.getString(R.string.live_event_starts_at,
					LiveEventFormatter.format(getContext(), liveEvent)));
			showOnly(liveText);
			// Swap button after a delay, at the scheduled event start time
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showOnly(playButton);
				}
			}, liveEvent.start.getTime() - clock.currentTimeMillis());
		} else {
			showOnly(playButton);
		}

		// Reached in both branches; for an event that has already started, only the button shows.
		setVisibility(View.VISIBLE);
	}

	public final void hide() {
		// Dropping the pending swap keeps a hidden overlay from switching to the button later
		// while out of sight.
		handler.removeCallbacksAndMessages(null);
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Leaves exactly one of the two children visible when given liveText or playButton; any other
	 * view hides both.
	 */
	private void showOnly(View view) {
		liveText.setVisibility(view == liveText ? View.VISIBLE : View.INVISIBLE);
		playButton.setVisibility(view == playButton ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public final void onClick(View v) {
		// The overlay hides itself before the listener runs; the listener gets no reference to the
		// event.
		setVisibility(View.INVISIBLE);
		listener.onPlayClicked();
	}
}
