/*
 * Handles actions on playlist items. Every action stores the item as the activity's
 * selectedPlaylist, but only an action from deletePlaylistButton opens dialog 14 and returns true
 * to mark it handled.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.view.View;

import com.norderex.flashback2dot4.app.ui.ItemActionListener;
import com.norderex.flashback2dot4.core.model.Playlist;

final class PlaylistActionListener implements ItemActionListener {
    
    final MyChannelActivity activity;

    PlaylistActionListener(MyChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemAction(View view, Object object) {
        Playlist playlist = (Playlist) object;
        // This is stored even for unhandled actions, so the delete callbacks act on whichever
        // playlist was last acted on.
        this.activity.selectedPlaylist = playlist;
        if (view == this.activity.deletePlaylistButton) {
            this.activity.showDialog(14);
            return true;
        } else {
            return false;
        }
    }

}
