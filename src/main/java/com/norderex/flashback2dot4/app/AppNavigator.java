/*
 * Declares the moves a screen may ask for, either to another screen or into playback, so a screen
 * names a destination without building its Intent. Every playback move also carries a
 * Tracker.Referrer telling where the request came from.
 */
package com.norderex.flashback2dot4.app;

import android.net.Uri;

import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker.Referrer;

/**
 * Moves between the app's screens.
 */
public interface AppNavigator {
    void showCategories();

    void showChannel(String channelId);

    /**
     * Takes the same values as ChannelActivity.createSectionIntent: sectionId is one of the
     * section view ids, such as R.id.uploads, and editUri is the user's subscription to the
     * channel or null.
     */
    void showChannelSection(String channelId, int sectionId, Uri editUri);

    void showPlaylist(Uri contentUri, boolean isMyPlaylists);

    void showHome();

    void showMyChannel();

    void showMyUploads();

    void showMyFavorites();

    void showWatchLater();

    void showSearchResults(String query);

    void watchVideo(String videoId, boolean fullScreenOnly, Referrer referrer);

    void watchVideoDirect(String videoId, Referrer referrer);

    void watchVideoWithEditUri(String videoId, Uri editUri, Referrer referrer);

    void watchPlaylist(Uri playlistUri, int position, boolean myPlaylists, Referrer referrer);

    void openArtist(String artistId, Referrer referrer);

    void editVideo(Video video);

    void showSettings();

    /** Back to a fresh home screen, as after a logout. */
    void reset();
}
