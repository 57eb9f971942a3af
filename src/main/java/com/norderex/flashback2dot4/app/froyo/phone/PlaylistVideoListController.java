/*
 * Adapts the shared video list controller to a playlist screen. The superclass loads and shows the
 * rows, and a tap asks the playlist activity's menu host to watch the playlist from the tapped
 * position. It reads playlistUri and isOwnPlaylist from the activity at tap time, so those fields
 * must be set before any row can be tapped.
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
  * Video list controller for a playlist screen. Tapping a row plays the whole playlist from that
  * row onwards.
  */
 class PlaylistVideoListController extends VideoListController {
     /**
      * Typed reference used for the playlist fields and the menu host. The superclass only holds
      * the plain Activity.
      */
     final PlaylistActivity activity;

     PlaylistVideoListController(PlaylistActivity activity, Activity hostActivity,
             AppNavigator navigator, ItemClickRegistrar itemClickRegistrar,
             VideoListAdapter adapter, Requester requester,
             ImageClient imageClient, ArtistRepository artistRepository,
             boolean isAuthenticated, boolean showAuthor, Analytics analytics, VideoCategory videoCategory,
             Referrer referrer) {
         // The fixed true goes to the superclass in place of isAuthenticated. showAuthor is passed
         // through.
         super(hostActivity, navigator, itemClickRegistrar, adapter, requester,
                 imageClient, artistRepository, true, showAuthor, analytics, videoCategory, referrer);
         this.activity = activity;
     }

     @Override
     protected void openVideo(View view, Video video, int pos) {
         // pos must be the row's index within the playlist. If the list is filtered or reordered,
         // playback would start on the wrong entry. isOwnPlaylist is passed as the own-playlists
         // flag.
         activity.getMenuHost().watchPlaylist(activity.playlistUri, pos, activity.isOwnPlaylist, Referrer.PLAYLIST);
     }
 }
