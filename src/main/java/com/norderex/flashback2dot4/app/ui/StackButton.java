/*
 * Builds its children in code from styled attributes: a framed thumbnail with a hidden menu anchor
 * stacked over it, followed by a title whose padding and text size come from the StackButton
 * attributes.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;

/**
* Baseline views for a thumbnail with a contextual menu anchor, followed by a title.
*/
public class StackButton extends LinearLayout {
    private final TextView titleView;
    private final ImageView thumbnailView;
    private final View menuAnchor;
    private final int placeholderResId;

    public StackButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public StackButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StackButton);
        Resources r = context.getResources();

        // Falls back to ic_no_thumb when the layout sets no placeholder.
        placeholderResId = a.getResourceId(R.styleable.StackButton_placeholder, R.drawable.ic_no_thumb);

        // Wrap the thumbnail and anchor view in a single framelayout.
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundResource(R.drawable.bg_stack_normal);
        addView(frame, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        int thumbnailWidth = r.getDimensionPixelSize(R.dimen.thumbnail_width);
        int thumbnailHeight = r.getDimensionPixelSize(R.dimen.thumbnail_height);
        thumbnailView = new ImageView(context);
        frame.addView(thumbnailView, new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight));

        menuAnchor = new ImageView(context);
        menuAnchor.setBackgroundResource(R.drawable.contextual_menu_anchor);
        menuAnchor.setVisibility(View.GONE);
        // Same size as the thumbnail and added after it, so once made visible it lies over the
        // whole thumbnail inside the frame.
        frame.addView(menuAnchor, new FrameLayout.LayoutParams(thumbnailWidth, thumbnailHeight));

        titleView = new TextView(context);
        // The default of 5 is taken as pixels, not dp.
        int pad = a.getDimensionPixelSize(R.styleable.StackButton_titlePadding, 5);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextColor(r.getColorStateList(R.color.primary_text));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // -1 marks an absent attribute and leaves the TextView's own size; a given size is already
        // in pixels, hence COMPLEX_UNIT_PX rather than a second scaling.
        int textSize = a.getDimensionPixelSize(R.styleable.StackButton_titleTextSize, -1);
        if (textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Taking the layout's full height, the title's CENTER_VERTICAL gravity keeps its text
        // vertically centred in that space.
        addView(
            titleView,
            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // Recycled only after every attribute read above; the TypedArray must not be used
        // afterwards.
        a.recycle();
    }
}
