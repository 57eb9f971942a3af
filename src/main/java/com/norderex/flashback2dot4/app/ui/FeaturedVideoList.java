/*
 * Video list controller for one of the lists in RelatedVideosPresenter. After the base class
 * handles each batch of results, videos that came from the presenter's featured request are
 * entered in its featuredTitles map with the featured playlist label.
 */
package com.norderex.flashback2dot4.app.ui;

import android.app.Activity;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.Analytics.VideoCategory;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

import java.util.List;

/**
 * Subclass of {@link VideoListController} that labels the videos loaded by the
 * featured request of its {@link RelatedVideosPresenter} as featured.
 */
final class FeaturedVideoList extends VideoListController {
  final RelatedVideosPresenter parent;

  FeaturedVideoList(RelatedVideosPresenter parent, Activity activity,
      AppNavigator navigator, ItemClickRegistrar itemClickRegistrar,
      VideoListAdapter adapter, Requester requester,
      ImageClient imageClient, ArtistRepository artistRepository,
      boolean ignoredFlag, Analytics analytics,
      VideoCategory videoCategory, Referrer referrer) {
    super(activity, navigator, itemClickRegistrar, adapter,
        requester, imageClient, artistRepository, false, analytics,
        videoCategory, referrer);
    this.parent = parent;
  }

  @Override
  protected final void onResultsLoaded(GDataRequest gdata,
      List result) {
    // The base class runs first, so its handling of the results is unchanged.
    super.onResultsLoaded(gdata, result);
    // Results from any other request, or results that arrive when no featured request is set, add
    // no labels.
    if (parent.featuredRequest != null && parent.featuredRequest.equals(gdata)) {
      for (Video video : (List<Video>) result) {
        // putIfAbsent keeps a label already stored for a video id, so a video that is seen twice
        // keeps its first entry.
        parent.featuredTitles.putIfAbsent(video.id,
            R.string.featured_playlist);
      }
    }
  }
}
