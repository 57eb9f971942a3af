/*
 * Turns each AppNavigator request into an Intent and starts it from the activity given to the
 * constructor. The top-level screens (categories, home, my channel, favorites and watch later) are
 * skipped when the current activity already is that screen, so repeating a request does not stack
 * a second copy; every other method always starts a new activity. The watch methods differ only in
 * which WatchActivity intent factory they call. reset is the only method that also finishes the
 * current activity.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;

public final class Navigator implements AppNavigator {
    /**
     * Serves both as the Context for building each intent and as the activity that starts it.
     */
    private final Activity activity;

    public Navigator(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showCategories() {
        // For example, calling showCategories while on CategoriesActivity does nothing.
        if (!(activity instanceof CategoriesActivity)) {
            activity.startActivity(CategoriesActivity.createIntent(activity));
        }
    }

    @Override
    public void showChannel(String channelId) {
        activity.startActivity(ChannelActivity.createIntent(activity, channelId));
    }

    @Override
    public void showChannelSection(String channelId, int sectionId, Uri editUri) {
        activity.startActivity(ChannelActivity.createSectionIntent(activity, channelId, sectionId, editUri));
    }

    @Override
    public void showPlaylist(Uri contentUri, boolean isMyPlaylists) {
        activity.startActivity(PlaylistActivity.createIntent(activity, contentUri, isMyPlaylists));
    }

    @Override
    public void showHome() {
        if (!(activity instanceof HomeActivity)) {
            activity.startActivity(HomeActivity.createIntent(activity));
        }
    }

    @Override
    public void showMyChannel() {
        if (!(activity instanceof MyChannelActivity)) {
            activity.startActivity(MyChannelActivity.createIntent(activity));
        }
    }

    @Override
    public void showMyUploads() {
        // This call has no guard, so even from MyChannelActivity it starts a new instance opened
        // on the uploads tab.
        activity.startActivity(MyChannelActivity.createTabIntent(activity, R.id.uploads));
    }

    @Override
    public void showMyFavorites() {
        if (!(activity instanceof MyFavoritesActivity)) {
            activity.startActivity(MyFavoritesActivity.createIntent(activity));
        }
    }

    @Override
    public void showWatchLater() {
        if (!(activity instanceof WatchLaterActivity)) {
            activity.startActivity(WatchLaterActivity.createIntent(activity));
        }
    }

    @Override
    public void showSearchResults(String searchString) {
        activity.startActivity(ResultsActivity.createIntent(activity, searchString));
    }

    @Override
    public void watchVideo(String videoId, boolean fullScreenOnly, Referrer referrer) {
        activity.startActivity(WatchActivity.authenticatedVideoIntent(activity, videoId, fullScreenOnly, referrer));
    }

    @Override
    public void watchVideoDirect(String videoId, Referrer referrer) {
        activity.startActivity(WatchActivity.videoIntent(activity, videoId, referrer));
    }

    @Override
    public void watchVideoWithEditUri(String videoId, Uri editUri, Referrer referrer) {
        activity.startActivity(WatchActivity.unfavoriteVideoIntent(activity, videoId, editUri, referrer));
    }

    @Override
    public void watchPlaylist(Uri playlistUri, int position, boolean myPlaylists, Referrer referrer) {
        activity.startActivity(WatchActivity.playlistIntent(activity, playlistUri, position, myPlaylists, referrer));
    }

    @Override
    public void openArtist(String artistId, Referrer referrer) {
        activity.startActivity(WatchActivity.artistIntent(activity, artistId, referrer));
    }

    @Override
    public void editVideo(Video video) {
        activity.startActivity(EditVideoActivity.createIntent(activity, video));
    }

    @Override
    public void showSettings() {
        // Settings has no intent factory, so a plain explicit Intent is built here.
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    @Override
    public void reset() {
        // Home is started first and the current activity is then finished. Unlike showHome, this
        // also runs when the current activity is already HomeActivity.
        activity.startActivity(HomeActivity.createIntent(activity));
        activity.finish();
    }

}
