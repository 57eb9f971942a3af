/*
 * Draws a seek bar: a grey track, a white buffered part and a colored progress part, plus an
 * optional drag knob and time labels on either side. Callers push position, duration and buffered
 * percent through setProgress. Each change recomputes the rectangles from the track set in
 * onLayout. A touch drags the knob, showing the dragged time live, and on release reports the time
 * under the knob to the ScrubListener. Dragging, the labels and the buffered part can each be
 * switched off.
 */
package com.norderex.flashback2dot4.core.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.utils.Preconditions;

public final class ScrubberView extends View {

	private final int verticalPadding;
	private final Paint trackPaint, bufferedPaint, progressPaint, textPaint;
	private final Rect trackRect, bufferedRect, progressRect, textBounds;
	private final ScrubListener listener;

	private final Bitmap knobBitmap;
	private int timeMargin;

	/**
	 * Times are in milliseconds, as formatTime divides by 1000. knobX is the knob bitmap's left
	 * edge, not its center.
	 */
	private int position, duration, knobX, knobY, dragOffset, dragPosition, bufferedPercent;
	private boolean dragging, showTime, interactive, showBuffered;

	public ScrubberView(Context context, ScrubListener listener) {
		super(context);
		this.listener = Preconditions.checkNotNull(listener);

		showTime = true;
		interactive = true;
		showBuffered = true;

		trackRect = new Rect();
		bufferedRect = new Rect();
		progressRect = new Rect();

		trackPaint = new Paint();
		trackPaint.setColor(0xff808080);
		bufferedPaint = new Paint();
		bufferedPaint.setColor(0xffffffff);
		progressPaint = new Paint();

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float textSize = 14 * dm.density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xffcecece);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textBounds = new Rect();
		// The label shape is measured once; its width sets the inset reserved for each time label,
		// and its height the label height.
		textPaint.getTextBounds("0:00:00", 0, 7, textBounds);

		knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scrubber_knob);
		verticalPadding = (int) (dm.density * 10);
		timeMargin = (int) (dm.density * 30);
	}

	private void updateRects() {
		bufferedRect.set(trackRect);
		progressRect.set(trackRect);

		if (duration > 0) {
			// Example: a 400 px track at 30 000 of 120 000 ms ends progress 100 px in, and 25%
			// buffered also ends at 100 px. The long cast keeps width times position from
			// overflowing int.
			bufferedRect.right = bufferedRect.left + trackRect.width() * bufferedPercent / 100;
			progressRect.right = progressRect.left + (int) ((long) trackRect.width() *
					position / duration);
		} else {
			bufferedRect.right = trackRect.left;
			progressRect.right = trackRect.left;
		}

		if (!dragging) {
			// recompute knob position based on position and duration of video
			knobX = progressRect.right - knobBitmap.getWidth() / 2;
		}

		invalidate();
	}

	public final int getTotalHeight() {
		return textBounds.height() + timeMargin + verticalPadding;
	}

	public final int getBaseHeight() {
		return textBounds.height() + timeMargin;
	}

	public final void setProgressColor(int color) {
		progressPaint.setColor(color);
		updateRects();
	}

	/**
	 * Unchanged values skip the rectangle update and the redraw.
	 */
	public final void setProgress(int position, int duration, int bufferedPercent) {
		if (this.position != position ||
				this.duration != duration ||
				this.bufferedPercent != bufferedPercent) {
			this.position = position;
			this.duration = duration;
			this.bufferedPercent = bufferedPercent;
			updateRects();
		}
	}

	public final void setShowTime(boolean showTime) {
		this.showTime = showTime;
		requestLayout();
	}

	public final void resetBuffered(int bufferedThreshold) {
		bufferedPercent = 0;
		updateRects();
	}

	public final void setInteractive(boolean interactive) {
		this.interactive = interactive;
		// Turning interaction off mid-drag commits the drag as a seek at the knob's current spot.
		if (!interactive && dragging) {
			listener.onSeek(getPositionFromKnob());
			dragging = false;
		}
		requestLayout();
	}

	public final void setShowBuffered(boolean showBuffered) {
		this.showBuffered = showBuffered;
		updateRects();
	}

	private int getPositionFromKnob() {
		int centerX = knobX + knobBitmap.getWidth() / 2;
		// Maps the knob's center back to a time. With the center 100 of 400 px along and a 120 000
		// ms duration, it gives 30 000. It needs a track wider than zero, or the integer division
		// throws.
		return (int) ((long) (centerX - trackRect.left) * duration / trackRect.width());
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		L.verbose();

		int w = r - l;
		int h = b - t;

		// With a knob or labels, a 4 px track is centered in the space below the top padding. It
		// is inset on each side by a third of the knob width, plus one label width when labels
		// show. Otherwise the track fills the view.
		if (showTime || interactive) {
			int inset = (knobBitmap.getWidth() / 3);
			if (showTime) {
				inset += textBounds.width();
			}

			int y = ((h + verticalPadding) / 2);
			knobY = y - knobBitmap.getHeight() / 2 + 1;
			trackRect.set(getPaddingLeft() + inset, y, w - getPaddingRight() - inset, y + 4);
		} else {
			trackRect.set(0, 0, w, h);
		}

		updateRects();
	}

	@Override
	public final void draw(Canvas canvas) {
		L.verbose();
		super.draw(canvas);

		canvas.drawRect(trackRect, trackPaint);
		if (showBuffered) {
			canvas.drawRect(bufferedRect, bufferedPaint);
		}
		canvas.drawRect(progressRect, progressPaint);

		if (interactive) {
			canvas.drawBitmap(knobBitmap, knobX, knobY, null);
		}
		if (showTime) {
			// While dragging, the left label shows the time under the knob instead of the playback
			// position.
			int pos = dragging ? dragPosition : position;
			canvas.drawText(formatTime(pos),
					getPaddingLeft() + textBounds.width() / 2,
					textBounds.height() + timeMargin / 2 + verticalPadding + 1,
					textPaint);

			canvas.drawText(formatTime(duration),
					getWidth() - getPaddingRight() - textBounds.width() / 2,
					textBounds.height() + timeMargin / 2 + verticalPadding + 1,
					textPaint);
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!interactive) {
			return false;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts within verticalPadding px around the knob bitmap on every side,
				// so the touch area is larger than the knob.
				if (x > knobX - verticalPadding &&
						x < knobX + knobBitmap.getWidth() + verticalPadding
						&& y > knobY - verticalPadding
						&& y < knobY + knobBitmap.getHeight() + verticalPadding) {
					dragging = true;
					// Keeps the grip point under the finger, so the knob does not jump when the
					// drag starts.
					dragOffset = (x - knobX);
					dragPosition = getPositionFromKnob();
					listener.onSeekStart();
					return true;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					knobX = (x - dragOffset);
					int offset = knobBitmap.getWidth() / 2;
					// Clamped so the knob's center stays between the track's two ends.
					knobX = Math.min(trackRect.right - offset,
							Math.max(trackRect.left - offset, knobX));

					dragPosition = getPositionFromKnob();
					invalidate();
					return true;
				}
				break;

			case MotionEvent.ACTION_UP:
			// A parent that takes the gesture sends a cancel; the drag ends as on a lift.
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// Storing the dragged time means a later setProgress with that same time
					// changes nothing, and the knob stays where it was dropped.
					position = dragPosition;

					listener.onSeek(getPositionFromKnob());
					return true;
				}
				break;
		}
		return false;
	}

	private static String formatTime(long time) {
		int totalSeconds = (int) time / 1000;
		int seconds = totalSeconds % 60;
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;

		// Example: 3 725 000 ms gives 1:02:05 and 125 000 ms gives 02:05; hours appear only from
		// one hour on.
		return hours > 0 ?
				String.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
				String.format("%02d:%02d", minutes, seconds).toString();
	}
}
