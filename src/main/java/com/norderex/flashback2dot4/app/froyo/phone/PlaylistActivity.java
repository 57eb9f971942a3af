/*
 * Shows a playlist given as the intent's data Uri, and adds a row toolbar with a remove action for
 * the user's own playlists. onCreate reads the Uri and the own flag and builds the list
 * controller. onStart loads the feed, for own playlists first through the authorizer so the
 * request carries the account's auth. onStop releases the controller. Taps on the remove button
 * come back through onItemAction, which asks for auth again before removing. createDialog answers
 * the dialog ids used by the toolbar and the authorizer.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.ui.ItemActionListener;
import com.norderex.flashback2dot4.app.ui.ToolbarHelper;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

/**
 * Lists a playlist's videos in order. In one of the user's own playlists the row toolbar removes
 * a video.
 */
public class PlaylistActivity extends YouTubeActivity implements ItemActionListener,
    AuthListener {
  /**
   * Intent extra written by createIntent and read in onCreate. A missing extra counts as not own.
   */
  private static final String EXTRA_OWN = "own";
  private UserAuthorizer userAuthorizer;
  private ToolbarHelper toolbarHelper;
  private View removeButton;
  Uri playlistUri;
  boolean isOwnPlaylist;
  GDataClient gdataClient;
  PlaylistVideoListController videoListController;

  public static Intent createIntent(Context context, Uri contentUri, boolean isMyPlaylists) {
    return new Intent(context, PlaylistActivity.class).setData(contentUri)
        .putExtra(EXTRA_OWN, isMyPlaylists);
  }

  @Override
  protected final void initApplication(YouTubeApplication application) {
    super.initApplication(application);
    userAuthorizer = application.getUserAuthorizer();
    gdataClient = application.getGDataClient();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playlistUri = getIntent().getData();
    isOwnPlaylist = getIntent().getBooleanExtra(EXTRA_OWN, false);
    setContentView(R.layout.playlist_activity);
    // The 29 handed to the toolbar is the dialog id that createDialog answers with the toolbar's
    // dialog, so the two must stay equal.
    toolbarHelper = new ToolbarHelper(this, 29, ToolbarHelper.Position.ON_TOP);
    toolbarHelper.setCallback(this);
    removeButton = toolbarHelper.addItem(R.string.remove_from_playlist_button,
        R.drawable.delete_drawable);
    YouTubeApplication application = (YouTubeApplication) getApplication();
    // Only the user's own playlists get the row toolbar.
    videoListController = new PlaylistVideoListController(this, this, getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.playlist),
        isOwnPlaylist ? VideoListAdapter.create(this, toolbarHelper) : VideoListAdapter.create(this),
        gdataClient.getVideoFeedRequester(), application.getImageClient(),
        application.getArtistRepository(), isOwnPlaylist, true, getAnalytics(),
        Analytics.VideoCategory.Playlist, Tracker.Referrer.PLAYLIST);
  }

  @Override
  public void onStart() {
    super.onStart();
    if (isOwnPlaylist) {
      // Own playlists wait for onAuth, which loads the authenticated feed. onNoAuth or onError
      // closes the screen, so an own playlist is never loaded without auth.
      userAuthorizer.requestAuth(this, this);
    } else {
      videoListController.loadRequests(
          new GDataRequest[] {GDataRequests.playlistRequest(playlistUri)});
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Paired with the load in onStart. Each later start loads the feed again after this release.
    videoListController.release();
  }

  @Override
  public final void onAuth(UserAuth auth) {
    videoListController.loadRequests(new GDataRequest[] {
        GDataRequests.authenticatedPlaylistRequest(playlistUri, auth)});
  }

  @Override
  public final void onNoAuth() {
    finish();
  }

  @Override
  public final void onError(Exception e) {
    ErrorReporter.report(this, e);
    finish();
  }

  @Override
  public final boolean onItemAction(View view, Object data) {
    if (view == removeButton) {
      // Each removal asks for auth again. The callback gets the row's data cast to Video, so data
      // must be the Video bound to that row.
      userAuthorizer.requestAuth(this, new RemoveFromPlaylistCallback(this, (Video) data));
      return true;
    }
    return false;
  }

  @Override
  protected final Dialog createDialog(int id) {
    switch (id) {
      case 29:
        return toolbarHelper.getDialog();
      case 7:
        return userAuthorizer.createAccountDialog(this);
      default:
        return null;
    }
  }
}
