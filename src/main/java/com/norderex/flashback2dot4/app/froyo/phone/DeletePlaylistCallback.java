/*
 * Finishes an asynchronous playlist deletion for MyChannelActivity. On success it removes the
 * activity's selectedPlaylist from the playlists adapter and shows a toast. On failure it passes
 * the exception to ErrorReporter.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.widget.Toast;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.utils.Util;

/**
 * Listens for playlist deletion completion.
 */
final class DeletePlaylistCallback implements AsyncCallback {

    final MyChannelActivity activity;
    
    DeletePlaylistCallback(MyChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Object cookie, Exception cause) {
        ErrorReporter.report(this.activity, cause);
    }

    @Override
    public final void onResult(Object cookie, Object result) {
        // The field is read when the result arrives, so it must still name the playlist that was
        // deleted.
        this.activity.playlistsAdapter.removePlaylist(this.activity.selectedPlaylist);
        Util.showToast(this.activity, R.string.delete_playlist_done, Toast.LENGTH_LONG);
    }

}
