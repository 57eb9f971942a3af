package com.norderex.flashback2dot4.app.prefetch;

/**
 * Listener for changes in {@link PrefetchStore}.
 */
public interface PrefetchListener {

    /**
     * Called when the store becomes ready, or when the listener is added
     * to a store that is already ready.
     */
    void onReady();

    /**
     * Called when the store changes.
     */
    void onChanged();
}
