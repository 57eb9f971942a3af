/*
 * Shows subtitle text as bold white on a translucent black band pinned to the bottom of a
 * RelativeLayout parent. Text size follows the measured width and a scale step; each step above 2
 * multiplies it by 1.4. The view starts invisible, showText reveals it, and hide hides it without
 * clearing the text.
 */
package com.norderex.flashback2dot4.core.player;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SubtitleView extends FrameLayout {

	private int scaleStep = 2;

	private final Activity activity;
	private TextView textView;

	public SubtitleView(Activity activity) {
		super(activity);
		this.activity = activity;
		scaleStep = 2;
		textView = createTextView(null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.bottomMargin = 32;
		setLayoutParams(params);
		setVisibility(INVISIBLE);
	}

	private TextView createTextView(CharSequence text) {
		textView = new TextView(getContext());
		textView.setBackgroundColor(0x88000000);
		textView.setTextColor(0xffffffff);
		textView.setIncludeFontPadding(false);
		textView.setPadding(4, 4, 4, 4);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setText(text);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(textView, params);
		return textView;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Takes 0.028125 of the width in dp. For example, 1280 px at density 2 gives 18; a result
		// under 13 is raised to 13, and step 3 then multiplies it by 1.4.
		float textSize = 0.028125f * getMeasuredWidth() / metrics.density;

		if (textSize < 13) {
			textSize = 13;
		}
		textSize = textSize * (float) Math.pow(1.4f, scaleStep - 2);

		// recreate the TextView when the text gets smaller than its current size, in pixels
		if ((int) (textSize * metrics.scaledDensity) < (int) textView.getTextSize()) {
			removeView(textView);
			textView = createTextView(textView.getText());
		}
		textView.setTextSize(textSize);

		measureChild(textView, widthMeasureSpec, heightMeasureSpec);
	}

	public final void showText(CharSequence text) {
		textView.setText(text);

		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
			// A view that was invisible may not have been measured for current text, so layout is
			// requested when it first appears.
			requestLayout();
		}
	}

	public final void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Takes effect at the next measure pass, since this setter does not request layout itself.
	 */
	public final void setScaleStep(int scaleStep) {
		this.scaleStep = scaleStep;
	}
}
