/*
 * Handles a tap on a row of the artist-tracks list. It records the click position in analytics and
 * asks the navigator to watch the tapped music video by its video id, with the related-music-video
 * referrer.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.model.MusicVideo;
import com.norderex.flashback2dot4.core.player.Tracker;

final class ArtistTrackClickListener implements AdapterView.OnItemClickListener {
    final ArtistPage page;

    ArtistTrackClickListener(ArtistPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView av, View view, int position, long id) {
        if (av != null) {
            // The item comes from the list's own adapter, the status wrapper around the tracks
            // adapter. A null item or a null AdapterView leaves the tap unhandled.
            MusicVideo musicVideo = (MusicVideo) av.getAdapter().getItem(position);
            if (musicVideo != null) {
                page.analytics.trackVideoClick(Analytics.VideoCategory.ArtistTracks, position);
                page.navigator.watchVideo(musicVideo.videoId,
                                         false, Tracker.Referrer.WATCH_RELATED_MUSIC_VIDEO);
            }
        }
    }
}
