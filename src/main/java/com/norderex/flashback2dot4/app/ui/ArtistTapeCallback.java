package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.requests.TapeRequests;
import com.norderex.flashback2dot4.core.model.ArtistBundle;
import com.norderex.flashback2dot4.core.model.MusicVideo;

/**
 * Handles the bundle requested by showArtist by starting a playlist from the first video of the
 * artist tape.
 */
final class ArtistTapeCallback implements AsyncCallback {
    final ArtistPage page;

    ArtistTapeCallback(ArtistPage page) {
        this.page = page;
    }

    @Override
    public final void onError(Object request, Exception e) {
        // On failure the error is shown and the activity is closed.
        ErrorReporter.report(page.activity, e);
        page.activity.finish();
    }

    @Override
    public final void onResult(Object request, Object result) {
        // Only the first tape entry's video id seeds the playlist. The remaining tape entries are
        // not passed on. An empty tape has nothing to play, so it is shown and the activity closed.
        if (((ArtistBundle) result).artistTape.isEmpty()) {
            ErrorReporter.showError(page.activity, R.string.no_videos_found);
            page.activity.finish();
            return;
        }
        String videoId = ((MusicVideo) ((ArtistBundle) result).artistTape.get(0)).videoId;
        page.playerDirector.startPlaylist(TapeRequests.forVideo(
                page.gdataClient, videoId, null), null);
    }
}
