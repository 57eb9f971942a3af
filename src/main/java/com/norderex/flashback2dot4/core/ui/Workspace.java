package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * A workspace with a tab row: a tab for each screen, titled by the screen's tag.
 */
public class Workspace extends AbstractWorkspace {
    private TabRow tabRow;

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void attach(Activity activity, Workspace workspace, TabRow tabRow) {
        workspace.tabRow = tabRow;
        tabRow.workspace = workspace;
        for (int i = 0; i < workspace.getChildCount(); i++) {
            tabRow.addTab(activity, String.valueOf(workspace.getChildAt(i).getTag()));
        }
        workspace.setCurrentPage(0);
    }

    /** Shows the screen and marks its tab. */
    public void setCurrentPage(int page) {
        setCurrentScreen(page);
        tabRow.select(getCurrentScreen(), false);
    }

    @Override
    protected void select(int screen, SelectionMethod method) {
        super.select(screen, method);
        tabRow.select(getCurrentScreen(), false);
    }
}
