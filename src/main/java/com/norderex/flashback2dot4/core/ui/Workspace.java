/*
 * Couples an AbstractWorkspace with a TabRow: attach links the two, builds the tabs and shows
 * screen 0. Every change of screen marks the matching tab, and every added or removed child
 * rebuilds the row. Before attach, tabRow is null and both steps are skipped.
 */
package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A workspace with a tab row: a tab for each screen, titled by the screen's tag. The row is
 * rebuilt whenever a screen is added or removed.
 */
public class Workspace extends AbstractWorkspace {
    private TabRow tabRow;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void attach(Activity activity, Workspace workspace, TabRow tabRow) {
        workspace.tabRow = tabRow;
        tabRow.workspace = workspace;
        workspace.updateTabs();
        // Runs after updateTabs, so the tab for screen 0 exists when it is marked.
        workspace.setCurrentPage(0);
    }

    /** Shows the screen and marks its tab. */
    public void setCurrentPage(int page) {
        setCurrentScreen(page);
    }

    /** Marks the tab of the screen shown. */
    @Override
    public void setCurrentScreen(int screen) {
        super.setCurrentScreen(screen);
        if (tabRow != null) {
            // Uses the index as clamped by the base class, so the marked tab matches the screen
            // shown.
            tabRow.select(getCurrentScreen(), false);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateTabs();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        updateTabs();
    }

    /** Rebuilds the tab row from the screens' tags, in order. */
    private void updateTabs() {
        if (tabRow != null) {
            tabRow.removeAllViews();
            for (int i = 0; i < getChildCount(); i++) {
                // A screen without a tag gets the title "null" from String.valueOf.
                tabRow.addTab(String.valueOf(getChildAt(i).getTag()));
            }
            tabRow.select(getCurrentScreen(), false);
        }
    }
}
