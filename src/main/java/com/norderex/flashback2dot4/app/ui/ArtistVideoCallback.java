/*
 * Receives the answer to the music-video lookup made by ArtistPage.setVideo. When a music video is
 * present, it stores it on the page, attaches the artist views and loads its artist. Failures are
 * only logged.
 */
package com.norderex.flashback2dot4.app.ui;

import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.Optional;
import com.norderex.flashback2dot4.core.model.MusicVideo;

final class ArtistVideoCallback implements AsyncCallback {
    final ArtistPage page;

    ArtistVideoCallback(ArtistPage page) {
        this.page = page;
    }

    @Override
    public final void onError(Object request, Exception e) {
        L.warn("failed to get disco results for ID " + ((String) request)
                + " : " + e);
    }

    @Override
    public final void onResult(Object request, Object result) {
        MusicVideo musicVideo = (MusicVideo) ((Optional) result).get();
        if (musicVideo != null) {
            // musicVideo must be set before loadArtist so ArtistBundleCallback accepts the result.
            // attachViews creates the status controllers that loadArtist uses.
            this.page.musicVideo = musicVideo;
            this.page.attachViews();
            this.page.loadArtist(musicVideo.artistId);
        }
    }
}
