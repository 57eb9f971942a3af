/*
 * A horizontal row of equal-width text tabs kept in step with a Workspace. Workspace.attach sets
 * the package field workspace and adds the tabs. A tap marks its tab and tells the workspace; the
 * workspace marks tabs through select without the tapped flag.
 */
package com.norderex.flashback2dot4.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tabs of a workspace; tapping one selects its screen.
 */
public class TabRow extends LinearLayout implements View.OnClickListener {
    Workspace workspace;

    public TabRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    void addTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 12, 0, 12);
        tab.setOnClickListener(this);
        // Width 0 with weight 1 shares the row equally between the tabs.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    @Override
    public void onClick(View tab) {
        // A tab's index in the row is its screen's index, because updateTabs adds one tab per
        // screen, in order.
        select(indexOfChild(tab), true);
    }

    /** Marks the tab; tapped, the workspace selects its screen too. */
    public void select(int index, boolean tapped) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        // Only taps go on to the workspace; Workspace.setCurrentScreen calls back with tapped
        // false, so the two never loop. A tap before attach would find workspace null.
        if (tapped) {
            workspace.select(index, AbstractWorkspace.SelectionMethod.TAP);
        }
    }
}
