/*
 * Opens the playlist screen for a row tapped in a channel's playlist list, looking up that row's
 * Playlist in the adapter by its position.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.app.subscriptions.PlaylistAdapter;
import com.norderex.flashback2dot4.core.model.Playlist;

class ChannelPlaylistClickListener implements AdapterView.OnItemClickListener {

    final ChannelActivity activity;
    final PlaylistAdapter adapter;

    ChannelPlaylistClickListener(ChannelActivity activity, PlaylistAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Playlist playlist = (Playlist) adapter.getItem(position);
        // Passes false for isMyPlaylists, since these rows belong to another channel;
        // MyChannelPlaylistClickListener passes true for the user's own.
        activity.getMenuHost().showPlaylist(playlist.contentUri, false);
    }

}
