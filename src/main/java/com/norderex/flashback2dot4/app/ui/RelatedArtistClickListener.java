/*
 * Handles a tap on a row of the related-artists list. It records the click position in analytics
 * and opens the tapped artist's page by id with the related-watch referrer.
 */
package com.norderex.flashback2dot4.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.model.ArtistBundle;
import com.norderex.flashback2dot4.core.player.Tracker;

final class RelatedArtistClickListener implements AdapterView.OnItemClickListener {
    final ArtistPage page;

    RelatedArtistClickListener(ArtistPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView av, View view, int position, long id) {
        if (av != null) {
            // The item comes from the status wrapper adapter. A null item or a null AdapterView is
            // ignored.
            ArtistBundle.Related related = (ArtistBundle.Related) av.getAdapter().getItem(position);
            if (related != null) {
                page.analytics.trackVideoClick(Analytics.VideoCategory.RelatedArtist, position);
                page.navigator.openArtist(related.id, Tracker.Referrer.WATCH_RELATED);
            }
        }
    }
}
