/*
 * Shows four lists, one at a time, chosen by tab buttons through onClick, which pairs TABS[i] with
 * LISTS[i]. After the auth request in onStart, onAuth stores the auth and loads uploads, playlists
 * and subscriptions, while the transfer list has its own controller, started and stopped with the
 * activity. The two toolbars route item actions. A delete first stores the selected item and shows
 * a confirm dialog, whose listener calls a static delete helper using userAuth and the item's edit
 * URI. Package-private fields are shared with the listener and callback classes in this package.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.DialogFactory;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.subscriptions.PlaylistAdapter;
import com.norderex.flashback2dot4.app.subscriptions.SubscriptionAdapter;
import com.norderex.flashback2dot4.app.ui.CreatePlaylistDialogFactory;
import com.norderex.flashback2dot4.app.ui.ItemActionListener;
import com.norderex.flashback2dot4.app.ui.ToolbarHelper;
import com.norderex.flashback2dot4.app.ui.VideoListController;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UiThreadCallback;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.model.Playlist;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.ui.EventListAdapterBase;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;

/**
 * The signed-in user's channel: uploads (edit, delete), transfers, playlists (open, create,
 * delete) and subscriptions, one tab at a time, with rentals and logout.
 */
public class MyChannelActivity extends YouTubeActivity implements AuthListener,
    ItemActionListener, View.OnClickListener {
  private static final String EXTRA_TAB = "tab";
  /**
   * Parallel to LISTS: tab i shows list i, so a new tab needs an entry at the same index in both
   * arrays.
   */
  private static final int[] TABS = {R.id.uploads, R.id.transfers, R.id.playlists,
      R.id.subscriptions};
  private static final int[] LISTS = {R.id.uploads_list, R.id.transfers_list,
      R.id.playlists_list, R.id.subscriptions_list};
  private GDataClient gdataClient;
  private ToolbarHelper uploadsToolbar;
  private ToolbarHelper playlistsToolbar;
  private View editUploadButton;
  private View deleteUploadButton;
  private VideoListController uploads;
  private EventListAdapterBase playlists;
  private EventListAdapterBase subscriptions;
  /**
   * Read by MyChannelUploadClickListener to prompt for auth before an upload.
   */
  DialogFactory authenticator;
  UserAuthorizer userAuthorizer;
  /**
   * Set in onAuth and used by both delete helpers; null until auth arrives.
   */
  UserAuth userAuth;
  VideoListAdapter uploadsAdapter;
  /**
   * Set in onItemAction just before dialog 15 and read by deleteSelectedUpload when it is
   * confirmed.
   */
  Video selectedUpload;
  PlaylistAdapter playlistsAdapter;
  TransferController transferController;
  /**
   * Read by deleteSelectedPlaylist, so it must be set before dialog 14 is confirmed.
   */
  Playlist selectedPlaylist;
  View deletePlaylistButton;

  public static Intent createIntent(Context context) {
    return new Intent(context, MyChannelActivity.class);
  }

  /** Opens on the tab with this id (R.id.uploads...). */
  public static Intent createTabIntent(Context context, int tabId) {
    // For example, createTabIntent(context, R.id.uploads) opens with the uploads list showing;
    // with no extra, onCreate falls back to playlists.
    return createIntent(context).putExtra(EXTRA_TAB, tabId);
  }

  /** Deletes the selected upload, confirmed in dialog 15. */
  static void deleteSelectedUpload(MyChannelActivity activity) {
    // The row is marked pending before the request goes out; DeleteUploadCallback gets the answer.
    activity.uploadsAdapter.setPending(activity.selectedUpload);
    activity.gdataClient.execute(GDataRequests.deleteVideoRequest(
        activity.selectedUpload.editUri, activity.userAuth),
        new UiThreadCallback(activity, new DeleteUploadCallback(activity)));
  }

  /** Deletes the selected playlist, confirmed in dialog 14. */
  static void deleteSelectedPlaylist(MyChannelActivity activity) {
    // Playlists are removed with the generic deleteEntry request, and no row is marked pending.
    activity.gdataClient.execute(GDataRequests.deleteEntry(
        activity.selectedPlaylist.editUri, activity.userAuth),
        new UiThreadCallback(activity, new DeletePlaylistCallback(activity)));
  }

  @Override
  protected final void initApplication(YouTubeApplication application) {
    super.initApplication(application);
    authenticator = application.getDialogFactory();
    userAuthorizer = application.getUserAuthorizer();
    gdataClient = application.getGDataClient();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_channel_activity);
    // Every tab button routes to this activity's onClick.
    for (int tab : TABS) {
      findViewById(tab).setOnClickListener(this);
    }
    // Only visibility changes here, so it can run before the lists and toolbars are built.
    onClick(findViewById(getIntent().getIntExtra(EXTRA_TAB, R.id.playlists)));
    YouTubeApplication application = (YouTubeApplication) getApplication();
    // The toolbar's dialog id 17 must match the case in createDialog that returns its dialog.
    uploadsToolbar = new ToolbarHelper(this, 17, ToolbarHelper.Position.ON_TOP);
    // Item actions from this toolbar come back to onItemAction below.
    uploadsToolbar.setCallback(this);
    editUploadButton = uploadsToolbar.addItem(R.string.edit_video, android.R.drawable.ic_menu_edit);
    deleteUploadButton = uploadsToolbar.addItem(R.string.delete, R.drawable.delete_drawable);
    uploadsAdapter = VideoListAdapter.create(this, uploadsToolbar);
    // Uploads use the GData video feed requester directly and pass true for isAuthenticated.
    uploads = new VideoListController(this, getMenuHost(),
        (ItemClickRegistrar) findViewById(R.id.uploads_list), uploadsAdapter,
        gdataClient.getVideoFeedRequester(), application.getImageClient(),
        application.getArtistRepository(), true, getAnalytics(),
        Analytics.VideoCategory.MyUploads, Tracker.Referrer.HOME_DEFAULT);
    // Dialog id 18 likewise matches its createDialog case; this toolbar's actions go to
    // PlaylistActionListener.
    playlistsToolbar = new ToolbarHelper(this, 18, ToolbarHelper.Position.ON_TOP);
    playlistsToolbar.setCallback(new PlaylistActionListener(this));
    deletePlaylistButton = playlistsToolbar.addItem(R.string.delete, R.drawable.delete_drawable);
    playlistsAdapter = new PlaylistAdapter(this, playlistsToolbar, R.layout.playlist_item, true);
    ItemClickRegistrar playlistList = findViewById(R.id.playlists_list);
    playlists = new EventListAdapterBase(this, playlistList, playlistsAdapter,
        gdataClient.getPlaylistFeedRequester());
    playlistList.setOnItemClickListener(new MyChannelPlaylistClickListener(this, playlistsAdapter));
    SubscriptionAdapter subscriptionAdapter = new SubscriptionAdapter(this);
    ItemClickRegistrar subscriptionList =
        (ItemClickRegistrar) findViewById(R.id.subscriptions_list);
    subscriptions = new EventListAdapterBase(this, subscriptionList, subscriptionAdapter,
        gdataClient.getSubscriptionRequester());
    subscriptionList.setOnItemClickListener(
        new SubscriptionClickListener(this, subscriptionAdapter));
    findViewById(R.id.create_playlist).setOnClickListener(new CreatePlaylistClickListener(this));
    findViewById(R.id.rentals).setOnClickListener(new RentalsClickListener(this));
    findViewById(R.id.logout).setOnClickListener(new LogoutClickListener(this));
    findViewById(R.id.upload).setOnClickListener(new MyChannelUploadClickListener(this));
    // Built last; onStart starts it and onStop stops it.
    transferController = new TransferController(this, (ListView) findViewById(R.id.transfers_list));
  }

  @Override
  public void onStart() {
    super.onStart();
    transferController.start();
    // Auth is requested on every start, so all three lists reload each time the screen returns.
    userAuthorizer.requestAuth(this, this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    transferController.stop();
    uploads.release();
  }

  @Override
  public final void onAuth(UserAuth auth) {
    userAuth = auth;
    // Each list gets a one-element request array; "default" names the signed-in user's own feeds.
    uploads.loadRequests(new GDataRequest[] {GDataRequests.userFeed("default", "uploads", auth)});
    playlists.load(new GDataRequest[] {GDataRequests.getPlaylistsRequest(auth)});
    subscriptions.load(
        new GDataRequest[] {GDataRequests.userFeed("default", "subscriptions", auth)});
  }

  @Override
  public final void onNoAuth() {
    // No signed-in user means no channel to show, so the screen closes.
    finish();
  }

  @Override
  public final void onError(Exception e) {
    ErrorReporter.report(this, e);
    // An auth failure is reported and closes the screen.
    finish();
  }

  AppNavigator getNavigator() {
    // Gives the package's listener classes the menu host as their navigator.
    return getMenuHost();
  }

  /** A tab button shows its list. */
  @Override
  public final void onClick(View view) {
    for (int i = 0; i < TABS.length; i++) {
      // For example, tapping the transfers tab makes index 1 visible and the other three lists
      // gone.
      findViewById(LISTS[i]).setVisibility(TABS[i] == view.getId() ? View.VISIBLE : View.GONE);
    }
  }

  /** The uploads toolbar: edit opens the edit screen, delete asks first (dialog 15). */
  @Override
  public final boolean onItemAction(View view, Object item) {
    if (view == editUploadButton) {
      // Edit needs no confirmation and goes straight to the edit screen.
      getMenuHost().editVideo((Video) item);
      return true;
    } else if (view == deleteUploadButton) {
      selectedUpload = (Video) item;
      showDialog(15);
      return true;
    }
    // Any other toolbar item is not handled here.
    return false;
  }

  @Override
  protected final Dialog createDialog(int id) {
    switch (id) {
      case 7:
        return userAuthorizer.createAccountDialog(this);
      case 14:
        return confirm(R.string.delete_playlist_confirm, new DeletePlaylistConfirmListener(this));
      case 15:
        return confirm(R.string.delete_upload_confirm, new DeleteUploadConfirmListener(this));
      case 17:
        return uploadsToolbar.getDialog();
      case 18:
        return playlistsToolbar.getDialog();
      case 20:
        // The create-playlist dialog is built fresh for id 20, and its result goes to
        // MyChannelPlaylistListener.
        return new CreatePlaylistDialogFactory(this, userAuthorizer, gdataClient)
            .createDialog(new MyChannelPlaylistListener(this));
      default:
        return null;
    }
  }

  /**
   * Both buttons share one listener, which tells OK from cancel by the button value the dialog
   * passes it.
   */
  private Dialog confirm(int messageId, android.content.DialogInterface.OnClickListener listener) {
    return new AlertDialog.Builder(this).setMessage(messageId)
        .setPositiveButton(android.R.string.ok, listener)
        .setNegativeButton(android.R.string.cancel, listener).create();
  }
}
