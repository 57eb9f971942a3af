/*
 * Lists the signed-in user's favorites feed, loaded after the auth request on each start, in the
 * playlist layout under a favorites header. The toolbar, dialog id 28, sends item actions to
 * onItemAction. For the remove button, that deletes the entry at the video's edit URI with the
 * stored auth and passes the answer to RemoveFavoriteCallback. Missing or failed auth closes the
 * screen.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

/**
 * Lists the signed-in user's favorites; the row toolbar removes the selected one.
 */
public class MyFavoritesActivity extends YouTubeActivity implements ItemActionListener,
    AuthListener {
  private UserAuthorizer userAuthorizer;
  private GDataClient gdataClient;
  private MyFavoritesVideoListController videoListController;
  private ToolbarHelper toolbarHelper;
  private View removeButton;
  /**
   * Set in onAuth; the remove request needs it.
   */
  private UserAuth userAuth;
  /**
   * Package-private and set on every item action, whichever button was used.
   */
  Video selectedVideo;
  VideoListAdapter adapter;

  public static Intent createIntent(Context context) {
    return new Intent(context, MyFavoritesActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
    // The playlist layout is reused; its header, shown here, carries the favorites title.
    setContentView(R.layout.playlist_activity);
    TextView headerTitle = findViewById(R.id.header_title);
    headerTitle.setText(R.string.my_favorites);
    headerTitle.setVisibility(View.VISIBLE);
    // Dialog id 28 matches the case in createDialog that returns this toolbar's dialog.
    toolbarHelper = new ToolbarHelper(this, 28, ToolbarHelper.Position.ON_TOP);
    toolbarHelper.setCallback(this);
    removeButton = toolbarHelper.addItem(R.string.remove_favorite, R.drawable.delete_drawable);
    adapter = VideoListAdapter.create(this, toolbarHelper);
    YouTubeApplication application = (YouTubeApplication) getApplication();
    videoListController = new MyFavoritesVideoListController(this, this, getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.playlist), adapter,
        gdataClient.getVideoFeedRequester(), application.getImageClient(),
        application.getArtistRepository(), true, getAnalytics(),
        Analytics.VideoCategory.MyFavorites, Tracker.Referrer.MY_FAVORITES);
  }

  @Override
  protected void onStop() {
    super.onStop();
    videoListController.release();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Auth is requested on every start, so the favorites list reloads each time the screen
    // returns.
    userAuthorizer.requestAuth(this, this);
  }

  @Override
  public final void onAuth(UserAuth auth) {
    userAuth = auth;
    videoListController.loadRequests(new GDataRequest[] {
        GDataRequests.userFeed("default", "favorites", auth)});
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
    // Stored before the button check, so it changes even when the action is not handled.
    selectedVideo = (Video) data;
    if (view == removeButton) {
      // The action is tracked before the request, so it counts even if the delete fails.
      getAnalytics().trackAction("RemoveFavorite");
      // The favorite is removed at once, with no confirm dialog as uploads have.
      gdataClient.execute(GDataRequests.deleteEntry(selectedVideo.editUri, userAuth),
          new UiThreadCallback(this, new RemoveFavoriteCallback(this)));
      return true;
    }
    return false;
  }

  @Override
  protected final Dialog createDialog(int id) {
    switch (id) {
      case 28:
        // Only ids 28 and 7 give a dialog; any other id gives null.
        return toolbarHelper.getDialog();
      case 7:
        return userAuthorizer.createAccountDialog(this);
      default:
        return null;
    }
  }
}
