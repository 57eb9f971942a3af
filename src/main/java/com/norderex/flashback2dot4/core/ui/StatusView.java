/*
 * Drives a status layout for a Page. It finds the progress, text and retry views by id inside the
 * container and shows one message, with or without the spinner or the retry button. A retry tap
 * becomes page.onRetry. Only create builds it, and reset and hide both collapse the whole
 * container.
 */
package com.norderex.flashback2dot4.core.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;

/**
 * The status area of a page (layout status): a message with a spinner while something is under
 * way, or a message with a retry button after a failure.
 */
public final class StatusView implements View.OnClickListener {
    private final Activity activity;
    private final View container;
    private final View progress;
    private final TextView text;
    private final View retry;
    private final Page page;

    private StatusView(Activity activity, View container, Page page) {
        this.activity = activity;
        this.container = container;
        this.page = page;
        progress = container.findViewById(R.id.status_progress);
        text = (TextView) container.findViewById(R.id.status_text);
        retry = container.findViewById(R.id.status_retry);
        // A container without status_retry fails here with NullPointerException, since
        // findViewById returned null.
        retry.setOnClickListener(this);
    }

    public static StatusView create(Activity activity, View container, Page page) {
        return new StatusView(activity, container, page);
    }

    @Override
    public void onClick(View v) {
        page.onRetry();
    }

    public void reset() {
        hide();
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /** A message of something under way, with the spinner when busy. */
    public void showStatus(int messageId, boolean busy) {
        // Used for progress, so the retry button is always hidden.
        show(activity.getString(messageId), busy, false);
    }

    /** A message of a failure, with the retry button when retryable. */
    public void showStatusText(String message, boolean retryable) {
        // Used for failures, so the spinner is always hidden.
        show(message, false, retryable);
    }

    /**
     * Each call sets all three children, so nothing of the previous message stays visible.
     */
    private void show(String message, boolean busy, boolean retryable) {
        text.setText(message);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        retry.setVisibility(retryable ? View.VISIBLE : View.GONE);
        container.setVisibility(View.VISIBLE);
    }
}
