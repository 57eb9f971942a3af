/*
 * Applies an artist bundle to the artist views of an ArtistPage: the name and biography in the bio
 * view, the artist's tracks and the related artists. It reads and writes the page's
 * package-private fields directly, so it relies on ArtistPage.attachViews having built the views,
 * adapters and status controllers before the request was made. A result is used only while the
 * page still holds a music video by the same artist. Any other result is logged and dropped. On
 * failure the same error message goes to all three status areas.
 */
package com.norderex.flashback2dot4.app.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.model.ArtistBundle;
import com.norderex.flashback2dot4.core.model.MusicVideo;

import java.util.List;

final class ArtistBundleCallback implements AsyncCallback {
    final ArtistPage page;

    ArtistBundleCallback(ArtistPage page) {
        this.page = page;
    }

    @Override
    public final void onError(Object request, Exception e) {
        // The request object is the artist id that was passed to requestArtistBundle, hence the
        // cast to String.
        L.warn("failed to get disco results for artist " + ((String) request)
                + " : " + e);
        String message = ErrorReporter.getMessage(page.activity, e);

        page.relatedStatus.showError(message, true);
        page.tracksStatus.showError(message, true);
        page.statusView.showStatusText(message, true);
    }

    @Override
    public final void onResult(Object request, Object result) {
        ArtistBundle bundle = (ArtistBundle) result;
        if (page.musicVideo != null && bundle.artist.id.equals(page.musicVideo.artistId)) {
            if (page.musicVideo == null) {
                L.warn("attempt to set artist bundle info without a music video");
            } else {
                TextView artistName = page.bioView.findViewById(
                        R.id.name);
                artistName.setText(bundle.artist.name);

                TextView bioView = page.bioView.findViewById(R.id.bio);
                if (TextUtils.isEmpty(bundle.artist.biography)) {
                    bioView.setText(R.string.no_bio_available);
                } else {
                    // Every CRLF is doubled so each line break becomes a blank line, for example
                    // "a\r\nb" becomes "a\r\n\r\nb".
                    bioView.setText(bundle.artist.biography.replaceAll(
                            "\r\n", "\r\n\r\n"));
                }

                page.statusView.hide();

                page.tracksAdapter.setNowPlaying(page.musicVideo);
                // The old rows are cleared before refilling, so a second result for the same
                // artist replaces the list instead of appending to it.
                page.tracksAdapter.clear();
                if (bundle.artistTape.size() == 0) {
                    // An empty tape shows the no-videos text in the tracks status row and adds no
                    // rows.
                    page.tracksStatus.showStatus(page.noVideosText, false);
                } else {
                    page.tracksStatus.hide();

                    int currentIndex = -1;

                    for (MusicVideo musicVideo : (List<MusicVideo>) bundle.artistTape) {
                        if (musicVideo.trackId.equals(page.musicVideo.trackId)) {
                            // The adapter's count before the add is the position the matching row
                            // is about to take. With three tracks where the second matches,
                            // currentIndex becomes 1. If several tracks match, the last one wins.
                            currentIndex = page.tracksAdapter.getCount();
                        }
                        page.tracksAdapter.add(musicVideo);
                    }

                    if (currentIndex >= 0) {
                        // Places the current track's row 50 pixels below the top of the list. With
                        // no match, no selection is set.
                        page.tracksList.setSelectionFromTop(currentIndex, 50);
                    }
                }

                page.relatedAdapter.clear();
                if (bundle.relatedArtists.size() == 0) {
                    // With no related artists, the no-related text takes the list's place in its
                    // status row.
                    page.relatedStatus.showStatus(page.noRelatedText, false);
                } else {
                    page.relatedStatus.hide();

                    for (ArtistBundle.Related related : (List<ArtistBundle.Related>) bundle.relatedArtists) {
                        page.relatedAdapter.add(related);
                    }
                }
            }
        } else {
            L.warn("got stale result for artist disco, ignoring");
        }
    }
}
