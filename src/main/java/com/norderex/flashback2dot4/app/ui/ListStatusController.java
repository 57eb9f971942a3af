/*
 * Fills and shows the status row of a ListStatusAdapter. showStatus gives a message with optional
 * progress, showError a message with an optional retry button, and hide returns the list to its
 * rows. The controller is the retry button's listener.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ui.Page;

/**
 * Drives a list's status row (layout status): progress or a message in place of the rows, and
 * after an error a retry button that calls the page's onRetry.
 */
public final class ListStatusController implements View.OnClickListener {
    private final ListStatusAdapter adapter;
    private final Page page;
    private final View progressView;
    private final TextView textView;
    private final View retryButton;

    public ListStatusController(View statusView, ListStatusAdapter adapter, Page page) {
        this.adapter = adapter;
        this.page = page;
        progressView = statusView.findViewById(R.id.status_progress);
        textView = statusView.findViewById(R.id.status_text);
        retryButton = statusView.findViewById(R.id.status_retry);
        // R.id.status_retry must exist in the status view, or this call fails.
        retryButton.setOnClickListener(this);
    }

    public void showStatus(String text, boolean inProgress) {
        show(text, inProgress, false);
    }

    public void showError(String text, boolean canRetry) {
        show(text, false, canRetry);
    }

    public void hide() {
        adapter.setStatusShown(false);
    }

    /**
     * The row's contents are set before it is shown, so the list redraws with the new text.
     */
    private void show(String text, boolean inProgress, boolean canRetry) {
        textView.setText(text);
        progressView.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(canRetry ? View.VISIBLE : View.GONE);
        adapter.setStatusShown(true);
    }

    @Override
    public void onClick(View view) {
        // Retrying leaves the status shown; the page decides what to show next.
        page.onRetry();
    }
}
