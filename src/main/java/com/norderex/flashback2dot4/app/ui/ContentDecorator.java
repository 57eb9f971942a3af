/*
 * Builds the header row once in the constructor, with a logo and the activity title, then appends
 * buttons to its end as createButton is called. The decorator is the logo's click listener and
 * sends the user home. Buttons appear in call order, each preceded by a divider unless separated
 * is false.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;

/**
 * Fills the screen's header (R.id.header): the logo, which leads home, the screen's title, and
 * the buttons asked for.
 */
public final class ContentDecorator implements ButtonFactory, View.OnClickListener {
    private final Activity activity;
    private final AppNavigator navigator;
    private final ViewGroup header;

    public ContentDecorator(Activity activity, AppNavigator navigator) {
        this.activity = activity;
        this.navigator = navigator;
        // When the layout has no header, the constructor adds nothing.
        header = activity.findViewById(R.id.header);
        if (header != null) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(R.drawable.logo);
            logo.setContentDescription(activity.getString(R.string.app_name));
            logo.setOnClickListener(this);
            header.addView(logo);
            TextView title = new TextView(activity);
            title.setText(activity.getTitle());
            title.setPadding(8, 0, 8, 0);
            // Width 0 with weight 1 gives the title all leftover width, pushing later buttons to
            // the end of the row.
            header.addView(title, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        navigator.showHome();
    }

    @Override
    public View createButton(int drawableResId) {
        // Defaults to placing a divider before the button.
        return createButton(drawableResId, true);
    }

    @Override
    public View createButton(int drawableResId, boolean separated) {
        if (separated) {
            ImageView divider = new ImageView(activity);
            divider.setImageResource(R.drawable.divider);
            header.addView(divider);
        }
        ImageButton button = new ImageButton(activity);
        button.setImageResource(drawableResId);
        header.addView(button);
        return button;
    }
}
