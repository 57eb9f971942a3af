/*
 * Routes a tap in the user's own channel list. Rows whose adapter item is null open Watch Later or
 * Favorites according to position, and every other row opens its playlist marked as the user's
 * own.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.PlaylistAdapter;
import com.norderex.flashback2dot4.core.model.Playlist;

class MyChannelPlaylistClickListener implements AdapterView.OnItemClickListener {

    final MyChannelActivity activity;
    final PlaylistAdapter adapter;

    MyChannelPlaylistClickListener(MyChannelActivity activity, PlaylistAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Playlist playlist = (Playlist) adapter.getItem(position);
        AppNavigator menuHost = activity.getMenuHost();
        // The first two rows are the fixed Watch Later and Favorites entries
        if (playlist == null) {
            if (position == 0) {
                menuHost.showWatchLater();
            } else if (position == 1) {
                menuHost.showMyFavorites();
            }
        } else {
            // true marks the playlist as one of the user's own, unlike
            // ChannelPlaylistClickListener, which passes false.
            menuHost.showPlaylist(playlist.contentUri, true);
        }
    }

}
