/*
 * Shows the signed-in user's watch-later list and lets the user remove entries from it. Every
 * onStart requests auth. onAuth stores the auth and loads the watch-later feed into a
 * VideoListController, while no auth or an auth error finishes the activity. The toolbar's remove
 * item sends a delete request for the chosen video's edit URI, using the stored auth. The result
 * goes to a UiThreadCallback that wraps RemoveWatchLaterCallback.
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
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AsyncCallback;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

public class WatchLaterActivity extends YouTubeActivity implements ItemActionListener,
    AuthListener {

  /**
   * Created when the object is constructed, and shared by every remove request this activity
   * sends.
   */
  final AsyncCallback requestListener = 
      new UiThreadCallback(this, new RemoveWatchLaterCallback(this));

  private View removeButton;
  private VideoListController playlistPresenter;
  private ToolbarHelper toolbarHelper;
  private UserAuthorizer userAuthorizer;
  private GDataClient gdataClient;
  private ImageClient imageLoader;
  private ArtistRepository artistRepository;
  private Requester requestQueue;
  private UserAuth userAuth;
  /**
   * Package-visible. Set on every item action, even when the action is not a removal.
   */
  Video selectedVideo;
  VideoListAdapter adapter;

  public static Intent createIntent(Context context) {
    return new Intent(context, WatchLaterActivity.class)
        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
  }

  @Override
  protected final void initApplication(YouTubeApplication application) {
    super.initApplication(application);
    userAuthorizer = application.getUserAuthorizer();
    gdataClient = application.getGDataClient();
    imageLoader = application.getImageClient();
    artistRepository = application.getArtistRepository();
    // Fetched here because the base onCreate calls initApplication before this class's onCreate
    // builds the controller that uses it.
    requestQueue = gdataClient.getVideoFeedRequester();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.playlist_activity);
    TextView headerTitle = findViewById(R.id.header_title);
    headerTitle.setText(getString(R.string.channel_watch_later));
    headerTitle.setVisibility(View.VISIBLE);

    // 27 is the toolbar's dialog id; createDialog returns toolbarHelper.getDialog() for that same
    // id.
    toolbarHelper = new ToolbarHelper(this, 27,
        ToolbarHelper.Position.ON_TOP);
    toolbarHelper.setCallback(this);
    removeButton = toolbarHelper.addItem(R.string.remove_watch_later_button,
        R.drawable.delete_drawable);
    adapter = VideoListAdapter.create(this, toolbarHelper);
    playlistPresenter = new VideoListController(this, getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.playlist), adapter,
        requestQueue, imageLoader, artistRepository, true, getAnalytics(),
        Analytics.VideoCategory.WatchLater, Tracker.Referrer.WATCH_LATER);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // The controller is released after the base onStop has run.
    playlistPresenter.release();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Auth is requested on every start, so onAuth reloads the list each time the activity comes
    // back.
    userAuthorizer.requestAuth(this, this);
  }

  @Override
  public final void onAuth(UserAuth auth) {
    userAuth = auth;
    playlistPresenter.loadRequests(new GDataRequest[] {GDataRequests.watchLaterRequest(auth)});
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
    selectedVideo = (Video) data;
    // Only the remove button is handled. Returning false leaves any other view's action unhandled
    // here.
    if (view == removeButton) {
      getAnalytics().trackAction("RemoveWatchLater");
      // Uses userAuth from the latest onAuth call; it is null if onAuth has not run yet.
      GDataRequest request = GDataRequests.deleteVideoRequest(selectedVideo.editUri, userAuth);
      gdataClient.execute(request, requestListener);
      return true;
    }
    return false;
  }

  @Override
  protected final Dialog createDialog(int id) {
    switch (id) {
      case 27:
        return toolbarHelper.getDialog();
      case 7:
        return userAuthorizer.createAccountDialog(this);
      default:
        return null;
    }
  }
}
