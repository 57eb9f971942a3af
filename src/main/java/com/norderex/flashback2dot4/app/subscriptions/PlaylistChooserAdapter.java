/*
 * Shows the same playlist rows as PlaylistAdapter, plus a third fixed row for making a new
 * playlist. With withFixedRows the user's playlists start at position 3, and at position 0 without
 * it.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ui.ToolbarHelper;

/**
 * The add-to chooser: watch later, favorites and create playlist (null items at 0 to 2), then the
 * user's playlists.
 */
public final class PlaylistChooserAdapter extends PlaylistAdapter {

    public PlaylistChooserAdapter(Activity activity, ToolbarHelper toolbarHelper, int layoutId,
            boolean withFixedRows) {
        super(activity, toolbarHelper, layoutId, withFixedRows ? new int[] {
                R.string.channel_watch_later, R.string.my_favorites, R.string.new_playlist}
                : new int[0]);
    }
}
