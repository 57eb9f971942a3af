/*
 * Handles a tap in the add-to-playlist dialog. It first dismisses dialog 11, then looks up the
 * tapped row in the chooser adapter. A null item marks one of the fixed rows, chosen by position:
 * 0 for watch later, 1 for favorites, 2 for create playlist. A Playlist item is an existing
 * playlist. Each branch passes a callback object to userAuthorizer or youTubeAuthorizer.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.model.Playlist;

final class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final AddToPlaylistDialog dialog;
final VideoActions presenter;

    PlaylistItemClickListener(AddToPlaylistDialog dialog, VideoActions presenter) {
        this.dialog = dialog;
        this.presenter = presenter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        dialog.owner.activity.dismissDialog(11);
        Playlist playlist = (Playlist) dialog.playlistAdapter.getItem(position);
        // A null item at a position other than 0, 1 or 2 does nothing beyond closing the dialog.
        if (playlist == null) {
            if (position == 0) {
                // watch later
                dialog.owner.analytics.trackEvent("WatchLater");
                dialog.owner.userAuthorizer.requestAuth(dialog.owner.activity,
                        new WatchLaterCallback(dialog.owner));
            } else if (position == 1) {
                // favorites
                dialog.owner.youTubeAuthorizer.requestUsername(dialog.owner.activity,
                        new FavoriteCallback(dialog.owner),
                        R.string.create_username_to_add_to_favorites_message,
                        dialog.owner.config.getFavoritesUsernameHint());
            } else if (position == 2) {
                // create playlist
                dialog.owner.youTubeAuthorizer.requestUsername(dialog.owner.activity,
                        new CreatePlaylistDialogCallback(this, dialog.owner.activity),
                        R.string.create_username_to_create_playlist_message,
                        dialog.owner.config.getPlaylistUsernameHint());
            }
        } else { // existing playlist
            // The adapter's Playlist goes to AddToPlaylistTask, which adds the currently bound
            // video to it.
            dialog.owner.analytics.trackEvent("SaveToPlaylist");
            dialog.owner.userAuthorizer.requestAuth(dialog.owner.activity, new AddToPlaylistTask(dialog.owner, playlist));
        }
    }
}
