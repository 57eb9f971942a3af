/*
 * Builds the playlist picker that opens when a video is added to a playlist. The constructor
 * inflates the list view once, links it to a chooser adapter and a loader that uses the
 * presenter's requester, and attaches PlaylistItemClickListener to handle taps. The dialog object
 * is itself the auth task: when authorization succeeds, onAuth starts loading the user's playlists
 * into the list and asks the activity to show dialog 11. VideoActions.createDialog maps that id to
 * createDialog here, so the same inflated list view is reused each time.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.subscriptions.PlaylistAdapter;
import com.norderex.flashback2dot4.app.subscriptions.PlaylistChooserAdapter;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.ui.ActivityBoundTask;
import com.norderex.flashback2dot4.core.ui.EventListAdapterBase;
import com.norderex.flashback2dot4.core.ui.PagedListView;

final class AddToPlaylistDialog extends ActivityBoundTask {
    final VideoActions owner;
    final PlaylistAdapter playlistAdapter;
    private final PagedListView listView;
    private final EventListAdapterBase playlistsLoader;

    public AddToPlaylistDialog(VideoActions owner) {
        super(owner.activity);
        this.owner = owner;
        playlistAdapter = new PlaylistChooserAdapter(owner.activity, null,
                R.layout.playlist_chooser_item, true);
        listView = (PagedListView) owner.activity.getLayoutInflater().inflate(R.layout.add_to_dialog,
                null /* root */, false /* attachToRoot */);
        playlistsLoader = new EventListAdapterBase(owner.activity, listView, playlistAdapter, owner.gdataRequester);
        listView.setOnItemClickListener(new PlaylistItemClickListener(this, owner));
    }

    @Override
    public final void onAuth(UserAuth auth) {
        // The request array holds only the playlists feed built from the auth just received.
        // Loading starts before the dialog is requested.
        playlistsLoader.load(new GDataRequest[]{GDataRequests.getPlaylistsRequest(auth)});
        owner.activity.showDialog(11);
    }

    /**
     * Wraps the list view that was inflated in the constructor, which is the list onAuth loads
     * into. This is returned for dialog id 11.
     */
    public final Dialog createDialog() {
        return new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.add_to).setView(listView).create();
    }
}
