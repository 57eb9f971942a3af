/*
 * Callback that receives the filter value chosen in a filter dialog.
 */
package com.norderex.flashback2dot4.app.ui;

/**
 * Told the newly chosen value of a FeedFilterDialog.
 */
public interface FilterChangeListener {
    void onFilterChanged(Enum filter);
}
