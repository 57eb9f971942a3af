/*
 * Extends the shared video list controller so that each finished load also asks the home
 * activity's promo helper whether to show a promotion. The superclass does all the listing; this
 * class adds only that single step after it.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.Analytics.VideoCategory;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

import java.util.List;

/**
 * Video list controller for the home screen. It may show a promotion after videos load.
 */
class HomeVideoListController extends VideoListController {
    /**
     * Kept so onResultsLoaded can reach the package-private promoHelper field on the home
     * activity.
     */
    final HomeActivity activity;

    HomeVideoListController(HomeActivity activity, Activity hostActivity, AppNavigator navigator,
            ItemClickRegistrar itemClickRegistrar, VideoListAdapter adapter,
            Requester requester, ImageClient imageClient,
            ArtistRepository artistRepository, boolean isAuthenticated, Analytics analytics,
            VideoCategory videoCategory, Referrer referrer) {
        // The fixed false goes to the superclass in place of isAuthenticated. Only the wrapped
        // Activity is passed up; the typed activity is kept for the promo helper.
        super(hostActivity, navigator, itemClickRegistrar, adapter, requester,
                imageClient, artistRepository, false, analytics, videoCategory, referrer);
        this.activity = activity;
    }

    @Override
    protected void onResultsLoaded(GDataRequest request, List videos) {
        // The superclass runs first, so the list is filled before the promo check.
        super.onResultsLoaded(request, videos);
        // The promo is checked again on every load. The helper decides whether it shows.
        activity.promoHelper.showIfNeeded(activity);
    }
}
