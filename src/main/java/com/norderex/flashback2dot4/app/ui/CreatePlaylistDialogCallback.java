/*
 * Once username auth completes, records a CreatePlaylist analytics event and shows the activity's
 * dialog 20, reaching both through the owner of the item listener's dialog.
 */
package com.norderex.flashback2dot4.app.ui;

import android.content.Context;

import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;

/**
 * After username auth, opens dialog 20. The created playlist then comes back through
 * PlaylistSelectionListener.
 */
final class CreatePlaylistDialogCallback extends ActivityBoundTask {

    private final PlaylistItemClickListener itemListener;

    CreatePlaylistDialogCallback(PlaylistItemClickListener itemListener, Context context) {
        super(context);
        this.itemListener = itemListener;
    }

    @Override
    public final void onAuth(UserAuth auth) {
        // The auth object itself is not used here; it only gates the dialog.
        itemListener.dialog.owner.analytics.trackEvent("CreatePlaylist");
        itemListener.dialog.owner.activity.showDialog(20);
    }
}
