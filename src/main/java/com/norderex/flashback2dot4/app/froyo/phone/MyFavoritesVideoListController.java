/*
 * Adapts the shared video list controller to the favorites screen. The superclass loads and shows
 * the rows. A tap is routed through the favorites activity's menu host to watch that one video,
 * with its edit URI and the favorites referrer. The constructor hands everything except the typed
 * activity to the superclass.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.view.View;

import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.Analytics.VideoCategory;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

 /**
  * Video list controller for the favorites screen. Tapping a row opens that single video, not a
  * playlist.
  */
 class MyFavoritesVideoListController extends VideoListController {
     final MyFavoritesActivity activity;

     MyFavoritesVideoListController(MyFavoritesActivity activity, Activity hostActivity,
             AppNavigator navigator, ItemClickRegistrar itemClickRegistrar,
             VideoListAdapter adapter, Requester requester,
             ImageClient imageClient, ArtistRepository artistRepository,
             boolean isAuthenticated, Analytics analytics, VideoCategory videoCategory,
             Referrer referrer) {
         // The fixed true goes to the superclass in place of isAuthenticated. Only the wrapped
         // Activity is passed up; the typed activity is kept here for navigation.
         super(hostActivity, navigator, itemClickRegistrar, adapter, requester,
                 imageClient, artistRepository, true, analytics, videoCategory, referrer);
         this.activity = activity;
     }

     /**
      * Called by the superclass for a tapped row. pos is ignored here, because only the tapped
      * video is opened.
      */
     @Override
     protected void openVideo(View view, Video video, int pos) {
         // The referrer is always MY_FAVORITES, whatever referrer was given to the constructor.
         // The edit URI is passed along so the watch screen can act on this favorites entry.
         activity.getMenuHost().watchVideoWithEditUri(video.id, video.editUri, Referrer.MY_FAVORITES);
     }
 }
