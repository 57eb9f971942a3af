/*
 * A ListView that is its own ItemClickRegistrar. A footer row holds a spinner and a message;
 * showProgress, showMessage and showList pick which of them is visible, hiding the whole row when
 * neither is. It starts with the row hidden.
 */
package com.norderex.flashback2dot4.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a status row at its end: a spinner while a page loads, or a message.
 */
public class PagedListView extends ListView implements ItemClickRegistrar {
    private final LinearLayout status;
    private final ProgressBar progress;
    private final TextView message;

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        status = new LinearLayout(context);
        // The padding is in pixels, not scaled for density.
        status.setPadding(16, 16, 16, 16);
        progress = new ProgressBar(context);
        message = new TextView(context);
        status.addView(progress);
        status.addView(message);
        // Not selectable and carrying no data, so taps on the footer are not item clicks; it
        // always comes after the list items.
        addFooterView(status, null, false);
        showList();
    }

    @Override
    public void registerOnItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void addHeader(View header) {
        addHeaderView(header);
    }

    @Override
    public void showProgress() {
        show(VISIBLE, GONE);
    }

    @Override
    public void showMessage(String text) {
        message.setText(text);
        show(GONE, VISIBLE);
    }

    @Override
    public void showList() {
        show(GONE, GONE);
    }

    private void show(int progressVisibility, int messageVisibility) {
        progress.setVisibility(progressVisibility);
        message.setVisibility(messageVisibility);
        // The row collapses only when both children are GONE, so showList leaves no empty gap at
        // the end of the list.
        status.setVisibility(progressVisibility == VISIBLE || messageVisibility == VISIBLE
                ? VISIBLE : GONE);
    }
}
