/*
 * Lists the user's playlists after a fixed number of label-only rows, and rebuilds the whole row
 * list after every change. setItems, addPlaylist and removePlaylist edit only the playlists. show
 * then prepends one null per fixed row and hands the combined list to the base adapter, so real
 * playlists are always shifted by the fixed row count. getView tells the two kinds of row apart by
 * the null item.
 */
package com.norderex.flashback2dot4.app.subscriptions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.ui.ToolbarHelper;
import com.norderex.flashback2dot4.core.adapter.ListAdapterBase;
import com.norderex.flashback2dot4.core.model.Playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Playlist rows. Fixed rows come first as null items (watch later, then favorites); with a
 * toolbar, each playlist row's anchor opens it with the playlist as tag.
 */
public class PlaylistAdapter extends ListAdapterBase {
    private final Activity activity;
    private final ToolbarHelper toolbarHelper;
    private final int layoutId;
    private final int[] fixedRows;
    /**
     * Only the real playlists; the null placeholders are never stored here.
     */
    private final List<Object> playlists = new ArrayList<Object>();

    public PlaylistAdapter(Activity activity, ToolbarHelper toolbarHelper, int layoutId,
            boolean withFixedRows) {
        // Without fixed rows the array is empty and position 0 is the first playlist.
        this(activity, toolbarHelper, layoutId, withFixedRows
                ? new int[] {R.string.channel_watch_later, R.string.my_favorites} : new int[0]);
    }

    PlaylistAdapter(Activity activity, ToolbarHelper toolbarHelper, int layoutId,
            int[] fixedRows) {
        this.activity = activity;
        this.toolbarHelper = toolbarHelper;
        this.layoutId = layoutId;
        this.fixedRows = fixedRows;
        // Called here so the fixed rows appear even before any playlist is set.
        show();
    }

    @Override
    public void setItems(List items) {
        playlists.clear();
        playlists.addAll(items);
        show();
    }

    public void addPlaylist(Playlist playlist) {
        playlists.add(playlist);
        show();
    }

    public void removePlaylist(Playlist playlist) {
        playlists.remove(playlist);
        show();
    }

    private void show() {
        // With two fixed rows and playlists A and B, this gives null, null, A, B.
        List<Object> rows = new ArrayList<Object>(Collections.nCopies(fixedRows.length, null));
        rows.addAll(playlists);
        super.setItems(rows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutId, parent, false);
        }
        Playlist playlist = (Playlist) getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        View anchor = convertView.findViewById(R.id.toolbar_anchor);
        if (playlist == null) {
            // A null item occurs only in the first fixedRows.length positions, so the position
            // indexes fixedRows directly; position 1 shows R.string.my_favorites.
            title.setText(fixedRows[position]);
        } else {
            title.setText(playlist.title);
        }
        // Layouts without R.id.toolbar_anchor skip this block. Fixed rows, and adapters made
        // without a toolbar, hide the anchor. The tag is set on every bind because rows are
        // reused.
        if (anchor != null) {
            boolean hasToolbar = playlist != null && toolbarHelper != null;
            anchor.setVisibility(hasToolbar ? View.VISIBLE : View.GONE);
            if (hasToolbar) {
                toolbarHelper.setItemTag(anchor, playlist);
            }
        }
        return convertView;
    }
}
