/*
 * Runs video playback and its side panels. The static factories put a video id, playlist URI,
 * artist id or unfavorite URI into an Intent, together with a referrer. onStart either requests
 * auth or calls loadContent at once, and loadContent picks what to play from the first extra it
 * finds. onCreate connects a PlayerController and a VideoPlayerDirector to the info panel, action
 * bar, related videos, comments and artist page, and onVideoLoaded and clearVideo pass each video
 * change to them. In landscape the header, tab row and workspace are hidden and the player fills
 * the screen; while playing, the screen is locked to landscape. Audio focus, the noisy-audio
 * receiver and sync are active from onStart until onStop.
 */
package com.norderex.flashback2dot4.app.froyo.phone;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norderex.flashback2dot4.R;
import com.norderex.flashback2dot4.app.AppConfig;
import com.norderex.flashback2dot4.app.AppNavigator;
import com.norderex.flashback2dot4.app.AppSettings;
import com.norderex.flashback2dot4.app.ListenerRegistry;
import com.norderex.flashback2dot4.app.YouTubeApplication;
import com.norderex.flashback2dot4.app.subscriptions.VideoListAdapter;
import com.norderex.flashback2dot4.app.froyo.player.FroyoControllerOverlay;
import com.norderex.flashback2dot4.app.ui.LikeDislikePanel;
import com.norderex.flashback2dot4.app.ui.PromoHelper;
import com.norderex.flashback2dot4.app.ui.RemoteControlOverlay;
import com.norderex.flashback2dot4.app.ui.VideoActions;
import com.norderex.flashback2dot4.app.ui.VideoActionBar;
import com.norderex.flashback2dot4.app.ui.VideoInfoView;
import com.norderex.flashback2dot4.app.ui.ArtistPage;
import com.norderex.flashback2dot4.app.ui.CommentComposer;
import com.norderex.flashback2dot4.app.ui.RelatedVideosPresenter;
import com.norderex.flashback2dot4.core.Analytics;
import com.norderex.flashback2dot4.core.ErrorReporter;
import com.norderex.flashback2dot4.core.L;
import com.norderex.flashback2dot4.core.async.Requester;
import com.norderex.flashback2dot4.core.async.AuthListener;
import com.norderex.flashback2dot4.core.async.GDataRequest;
import com.norderex.flashback2dot4.core.async.GDataRequests;
import com.norderex.flashback2dot4.core.async.UserAuthorizer;
import com.norderex.flashback2dot4.core.async.requests.PlaylistRequest;
import com.norderex.flashback2dot4.core.async.requests.TapeRequests;
import com.norderex.flashback2dot4.core.client.AdsClient;
import com.norderex.flashback2dot4.core.client.StatsClient;
import com.norderex.flashback2dot4.core.data.ArtistRepository;
import com.norderex.flashback2dot4.core.data.ImageClient;
import com.norderex.flashback2dot4.core.client.GDataClient;
import com.norderex.flashback2dot4.core.client.SubtitlesClient;
import com.norderex.flashback2dot4.core.model.Branding;
import com.norderex.flashback2dot4.core.model.UserAuth;
import com.norderex.flashback2dot4.core.model.Video;
import com.norderex.flashback2dot4.core.player.PlayerController;
import com.norderex.flashback2dot4.core.player.PlayerListener;
import com.norderex.flashback2dot4.core.player.PlayerView;
import com.norderex.flashback2dot4.core.player.Tracker;
import com.norderex.flashback2dot4.core.player.VevoOverlay;
import com.norderex.flashback2dot4.core.player.VideoPlayerDirector;
import com.norderex.flashback2dot4.core.ui.AbstractWorkspace;
import com.norderex.flashback2dot4.core.ui.ItemClickRegistrar;
import com.norderex.flashback2dot4.core.ui.OrientationHelper;
import com.norderex.flashback2dot4.core.ui.Page;
import com.norderex.flashback2dot4.core.ui.PagedListView;
import com.norderex.flashback2dot4.core.ui.TabRow;
import com.norderex.flashback2dot4.core.ui.VideoListener;
import com.norderex.flashback2dot4.core.ui.Workspace;
import com.norderex.flashback2dot4.core.utils.IntentUtils;
import com.norderex.flashback2dot4.core.utils.ParsedUri;
import com.norderex.flashback2dot4.core.utils.Preconditions;
import com.norderex.flashback2dot4.plus1.PlusOneClientProvider;

public class WatchActivity extends YouTubeActivity implements AuthListener,
    PlayerListener, VideoListener, Page {

  /**
   * These extra keys are read back in loadContent. The referrer is stored as its string form and
   * turned back with Tracker.Referrer.parse.
   */
  private static final String EXTRA_VIDEO_ID = "video_id";
  private static final String EXTRA_UNFAVORITE_URI = "unfavorite_uri";
  private static final String EXTRA_ARTIST_ID = "artist_id";
  private static final String EXTRA_AUTHENTICATE = "authenticate";
  private static final String EXTRA_UPLOADER_NOTIFICATION = "uploader_notification";
  private static final String EXTRA_PLAYLIST_URI = "playlist_uri";
  private static final String EXTRA_PLAYLIST_START_POSITION = "playlist_start_position";
  private static final String EXTRA_REFERRER = "referrer";
  /**
   * Written as true every time state is saved, so any restored instance pauses the director in
   * onRestoreInstanceState.
   */
  private static final String STATE_ACTIVITY_STOPPED = "stopped";

  private ArtistPage artist;
  private VideoActionBar actionsController;

  private AudioManager audioManager;
  private SharedPreferences preferences;
  private View header;
  private TabRow tabRow;
  private Workspace workspace;
  private PlayerView playerView;
  private VideoInfoView videoInfoView;
  private RelatedVideosPresenter relatedVideos;
  private CommentComposer comments;
  private AudioNoisyReceiver audioNoisyReceiver;
  private SyncHelper syncHelper;
  private OrientationHelper orientationHelper;
  private UserAuthorizer userAuthorizer;

  PlayerController playerController;
  VideoPlayerDirector playbackController;
  FroyoControllerOverlay controllerOverlay;
  private RemoteControlOverlay remoteControlOverlay;
  private ListenerRegistry listenerRegistry;
  private GDataClient gdataClient;
  private PromoHelper promoHelper;

  /**
   * Updated by onConfigurationChanged. It blocks onSearchRequested and disables the search menu
   * item while the screen is in landscape.
   */
  private boolean landscape;

  /**
   * The id and the referrer pass through Preconditions.checkNotNull before they go into the
   * extras.
   */
  public static Intent videoIntent(Context context, String videoId, Tracker.Referrer referrer) {
    return new Intent(context, WatchActivity.class)
           .putExtra(EXTRA_VIDEO_ID, Preconditions.checkNotNull(videoId))
           .putExtra(EXTRA_REFERRER, Preconditions.checkNotNull(referrer).toString());
  }

  /**
   * Same as videoIntent, plus the authenticate flag. When that flag is true, onStart requests auth
   * and loads content only from onAuth.
   */
  public static Intent authenticatedVideoIntent(Context context, String videoId,
      boolean authenticate, Tracker.Referrer referrer) {
    return videoIntent(context, videoId, referrer).putExtra(EXTRA_AUTHENTICATE, authenticate);
  }

  /**
   * The entry URI is read back in onVideoLoaded and passed to the action bar's bindVideo.
   */
  public static Intent unfavoriteVideoIntent(Context context, String videoId,
      Uri entryUri, Tracker.Referrer referrer) {
    return new Intent(context, WatchActivity.class)
           .putExtra(EXTRA_VIDEO_ID, Preconditions.checkNotNull(videoId))
           .putExtra(EXTRA_UNFAVORITE_URI, Preconditions.checkNotNull(entryUri))
           .putExtra(EXTRA_REFERRER, Preconditions.checkNotNull(referrer).toString());
  }

  /**
   * Has no video id and no playlist URI, so loadContent reaches the artistId branch.
   */
  public static Intent artistIntent(Context context, String artistId,
      Tracker.Referrer referrer) {
    return new Intent(context, WatchActivity.class)
           .putExtra(EXTRA_ARTIST_ID, Preconditions.checkNotNull(artistId))
           .putExtra(EXTRA_REFERRER, Preconditions.checkNotNull(referrer).toString());
  }

  /**
   * loadContent passes startPosition to PlaylistRequest.setStartPosition. The authenticate flag
   * decides between the public playlist request and the authenticated one.
   */
  public static Intent playlistIntent(Context context, Uri playlistUri, int startPosition,
      boolean authenticate, Tracker.Referrer referrer) {
    return new Intent(context, WatchActivity.class)
           .putExtra(EXTRA_PLAYLIST_URI, Preconditions.checkNotNull(playlistUri))
           .putExtra(EXTRA_PLAYLIST_START_POSITION, startPosition)
           .putExtra(EXTRA_AUTHENTICATE, authenticate)
           .putExtra(EXTRA_REFERRER, Preconditions.checkNotNull(referrer).toString());
  }

  /**
   * YouTubeActivity.onCreate calls this before this class's onCreate body runs. So userAuthorizer
   * is already set when it is passed to the director, the panels and VideoActions.
   */
  @Override
  protected final void initApplication(YouTubeApplication application) {
    super.initApplication(application);
    userAuthorizer = application.getUserAuthorizer();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This must come before getContentDecorator is used below, because the base class creates the
    // ContentDecorator inside setContentView.
    setContentView(R.layout.watch_activity);
    YouTubeApplication application = (YouTubeApplication) getApplication();
    preferences = application.getPreferences();

    header = findViewById(R.id.header);

    playerView = findViewById(R.id.player);
    playerController = new PlayerController(playerView);
    playerController.setConfig(application.getAppConfig().getPlayerConfig());

    tabRow = findViewById(R.id.tabrow);
    workspace = findViewById(R.id.workspace);
    Workspace.attach(this, workspace, tabRow);
    workspace.setPageListener(this);

    gdataClient = application.getGDataClient();
    ImageClient imageClient = application.getImageClient();
    AdsClient adsClient = application.getAdsClient();
    StatsClient statsClient = application.getStatsClient();
    SubtitlesClient subtitlesClient = application.getSubtitlesClient();
    ArtistRepository artistStore = application.getArtistRepository();
    PlusOneClientProvider plusOneClientProvider = application.getPlusOneClientProvider();

    AppNavigator menuHost = getMenuHost();
    Analytics analytics = application.getAnalytics();

    // Created before the director because it is one of the arguments to createWithConfig.
    controllerOverlay = new FroyoControllerOverlay(this, analytics);

    // The director must exist before ArtistPage is built, since ArtistPage takes it. The activity
    // itself is passed as two of the arguments.
    playbackController = VideoPlayerDirector.createWithConfig(playerController, this, preferences,
        gdataClient, adsClient, statsClient, subtitlesClient, userAuthorizer,
        application.getAnalytics(), application.getExtraQuery(), this, controllerOverlay,
        new VevoOverlay(this), application.getAppConfig().getPreferredQuality(),
        application.getAppConfig().getRegion());

    listenerRegistry = application.getListenerRegistry();
    remoteControlOverlay = new RemoteControlOverlay(playerController, this, listenerRegistry,
        gdataClient, application.getImageClient());

    Analytics screenAnalytics = getAnalytics();
    // Built before VideoActions, which takes it as an argument. It then gets the actions back
    // through setVideoActions, because each of the two refers to the other.
    videoInfoView = new LikeDislikePanel(this,
        findViewById(R.id.watch_video_info), screenAnalytics, menuHost,
        gdataClient, imageClient, this, userAuthorizer,
        plusOneClientProvider);

    AppConfig appConfig = application.getAppConfig();
    AppSettings appSettings = application.getAppSettings();
    VideoActions videoActions = new VideoActions(this, gdataClient, userAuthorizer,
        application.getDialogFactory(), appConfig, listenerRegistry,
        application.getScreensClient(), screenAnalytics, videoInfoView, appSettings);
    videoInfoView.setVideoActions(videoActions);
    // getContentDecorator() is not null here only because setContentView already ran above.
    actionsController = new VideoActionBar(this, getContentDecorator(), videoActions,
        appConfig, findViewById(R.id.header));

    ItemClickRegistrar relatedRegistrar = findViewById(R.id.related);
    VideoListAdapter.create(this);
    Requester relatedRequester = gdataClient.getRelatedRequester();
    relatedVideos = new RelatedVideosPresenter(this, relatedRegistrar, menuHost,
        relatedRequester, imageClient, artistStore, userAuthorizer,
        screenAnalytics);

    comments = new CommentComposer(this,
        (PagedListView) findViewById(R.id.comments),
        gdataClient,
        application.getDialogFactory(),
        application.getAppConfig(),
        screenAnalytics,
        true);

    artist = new ArtistPage(this, playbackController, menuHost, artistStore, gdataClient,
        screenAnalytics);

    promoHelper = new PromoHelper(this);
    audioNoisyReceiver = new AudioNoisyReceiver(this);
    syncHelper = new SyncHelper(this);
    orientationHelper = new OrientationHelper(this);
    audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

    // Applies the layout for the starting orientation. It uses header, tabRow, workspace,
    // playerView, actionsController and playbackController, so it has to stay after all of them
    // are built.
    onConfigurationChanged(getResources().getConfiguration());
  }

  @Override
  public void onStart() {
    Intent intent = getIntent();
    // With the flag set, content loads from onAuth, while onNoAuth and onError finish the
    // activity. Without it, loadContent runs right away with null auth.
    if (intent.getBooleanExtra(EXTRA_AUTHENTICATE, false)) {
      userAuthorizer.requestAuth(this, this);
    } else {
      loadContent(null);
    }

    if (intent.getBooleanExtra(EXTRA_UPLOADER_NOTIFICATION, false)) {
      getAnalytics().trackEvent(Analytics.VideoCategory.UploaderNotification, 0);
    }

    // With a null listener, focus changes are not reported back. onStop gives up focus with the
    // same null.
    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN);
    audioNoisyReceiver.register();
    syncHelper.start();
    super.onStart();
  }

  @Override
  public final void onAuth(UserAuth auth) {
    loadContent(auth);
  }

  @Override
  public final void onNoAuth() {
    finish();
  }

  @Override
  public final void onError(Exception e) {
    L.error("authentication error", e);
    finish();
  }

  /**
   * Picks what to show from the first non-null value among video id, playlist URI, artist id and
   * intent data, in that order. For example, an intent with both a video id and a playlist URI
   * plays only the video. auth is null when the intent did not ask for authentication. If none of
   * the values is present, the activity finishes.
   */
  private void loadContent(UserAuth auth) {
    Intent intent = getIntent();
    Uri data = intent.getData();
    String videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
    int startPosition = intent.getIntExtra(EXTRA_PLAYLIST_START_POSITION, 0);
    Uri playlistUri = intent.getParcelableExtra(EXTRA_PLAYLIST_URI);
    String artistId = intent.getStringExtra(EXTRA_ARTIST_ID);
    String referrer = intent.getStringExtra(EXTRA_REFERRER);

    // When the referrer is missing or empty, the director's referrer is left unchanged.
    if (!TextUtils.isEmpty(referrer)) {
      playbackController.setReferrer(Tracker.Referrer.parse(referrer));
    }

    if (videoId != null) {
      playbackController.startPlaylist(
          TapeRequests.videoRequest(gdataClient, videoId, auth), auth);
      remoteControlOverlay.setVideoId(videoId);

    } else if (playlistUri != null) {
      Requester requester;
      GDataRequest request;
      // Both go through the video feed requester: without auth with a public request, with auth
      // with an authenticated one.
      if (auth == null) {
        requester = gdataClient.getVideoFeedRequester();
        request = GDataRequests.playlistRequest(playlistUri);
      } else {
        requester = gdataClient.getVideoFeedRequester();
        request = GDataRequests.authenticatedPlaylistRequest(playlistUri, auth);
      }
      PlaylistRequest playlistRequest = new PlaylistRequest(requester, request);
      // When the intent had no start-position extra, this is 0.
      playlistRequest.setStartPosition(startPosition);
      playbackController.startPlaylist(playlistRequest, auth);
      promoHelper.showPlaylistPromo();

    } else if (artistId != null) {
      artist.showArtist(artistId);

    } else if (data != null) {
      // If IntentUtils.parse returns null, the URI is not one this screen can play, and the
      // activity finishes.
      ParsedUri parsedUri = IntentUtils.parse(data);
      if (parsedUri != null) {
        // Uses initPlaylist instead of startPlaylist, and passes the parsed list id and index
        // along with the single-video request.
        playbackController.initPlaylist(
            TapeRequests.videoRequest(gdataClient, parsedUri.videoId, auth),
            parsedUri.listId, parsedUri.index, auth);
        remoteControlOverlay.setVideoId(parsedUri.videoId);

      } else {
        L.error("invalid intercepted URI");
        finish();
      }
    } else {
      L.error("invalid intent format");
      finish();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    actionsController.dismissMenu();
    remoteControlOverlay.refreshOverlay();
    // Added here and removed in onPause, so the overlay is registered only while the activity is
    // resumed.
    listenerRegistry.addListener(remoteControlOverlay);
  }

  /**
   * Resets each panel that onVideoLoaded binds, then moves both the tab row and the workspace back
   * to page 0 so they stay in step.
   */
  @Override
  public final void clearVideo() {
    actionsController.clearVideo();
    videoInfoView.clear();
    relatedVideos.setVideo(null);
    comments.clearComments();
    artist.reset();
    tabRow.select(0, false);
    workspace.setCurrentPage(0);
  }

  @Override
  public final void onVideoLoaded(Video video) {
    // The unfavorite URI is null unless the intent was built by unfavoriteVideoIntent.
    actionsController.bindVideo(video, getIntent().getParcelableExtra(EXTRA_UNFAVORITE_URI));
    videoInfoView.bind(video);
    relatedVideos.setVideo(video);
    comments.setVideo(video);
    artist.setVideo(video);
    promoHelper.onVideoLoaded();
    if (video.is3d) {
      promoHelper.showThreeDPromo();
    }
  }

  @Override
  public final void onPlaybackComplete() {
    videoInfoView.clear();
  }

  @Override
  public final void onPlaybackError(Exception e) {
    videoInfoView.showError(ErrorReporter.getMessage(this, e));
  }

  @Override
  public final void onReload() {
    playbackController.reload();
  }

  @Override
  public final void onRetry() {
    onReload();
  }

  @Override
  protected void onPause() {
    // The director is told first and then the player is paused. The overlay is removed to match
    // its registration in onResume.
    playbackController.onPause();
    playerController.pause();
    listenerRegistry.removeListener(remoteControlOverlay);
    super.onPause();
  }

  @Override
  protected void onStop() {
    // The null listener matches the one used when focus was requested in onStart.
    audioManager.abandonAudioFocus(null);
    audioNoisyReceiver.unregister();
    syncHelper.stop();
    actionsController.dismissMenu();
    super.onStop();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putBoolean(STATE_ACTIVITY_STOPPED, true);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // getBoolean returns false when the key is missing, so a bundle without it does not pause
    // playback.
    if (savedInstanceState.getBoolean(STATE_ACTIVITY_STOPPED)) {
      playbackController.onPause();
    }
  }

  @Override
  protected void onDestroy() {
    playbackController.onDestroy();
    orientationHelper.disable();
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    int deviceOrientation = newConfig.orientation;
    // Any orientation other than landscape, including undefined, gets the portrait layout.
    landscape = deviceOrientation == Configuration.ORIENTATION_LANDSCAPE;
    int headerVisibility = landscape ? View.GONE : View.VISIBLE;
    header.setVisibility(headerVisibility);
    tabRow.setVisibility(headerVisibility);
    workspace.setVisibility(headerVisibility);

    ViewGroup.LayoutParams lp = playerView.getLayoutParams();
    if (landscape) {
      // setFlags(flags, mask) sets FLAG_FULLSCREEN here. The portrait branch passes 0 with the
      // same mask to clear it again.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
      actionsController.dismissMenu();
      // Any open search is closed, because search is disabled in landscape.
      SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
      searchManager.stopSearch();
    } else {
      getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // 16:9 player at full screen width in portrait
      lp.width = getWindowManager().getDefaultDisplay().getWidth();
      // Height is the width divided by 1.777. For example, a width of 720 px gives 720 / 1.777 ≈
      // 405.2, which the int cast cuts to 405.
      lp.height = (int) (lp.width / 1.777f);
    }

    // The director is told only after the player's layout params have been changed.
    playbackController.onConfigurationChanged(newConfig);
    closeOptionsMenu();
  }

  @Override
  public final void onPlayingChanged(boolean playing) {
    // Requests landscape while playing and portrait otherwise. OrientationHelper is enabled on
    // every change and disabled only in onDestroy.
    setRequestedOrientation(playing ?
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    orientationHelper.enable();
  }

  @Override
  public final void onBrandingLoaded(Branding branding) {
    videoInfoView.setBranding(branding);
    relatedVideos.setBranding(branding);
  }

  @Override
  public boolean onSearchRequested() {
    // In landscape this returns false and the default search is never started.
    return !landscape && super.onSearchRequested();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem menuItem = menu.findItem(R.id.menu_search);
    if (menuItem != null) {
      // In landscape the search item stays visible but is disabled.
      menuItem.setEnabled(!landscape);
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  protected final Dialog createDialog(int id) {
    // Called through YouTubeActivity.onCreateDialog when no args bundle is given. Ids 11, 16, 20,
    // 30 and 31 go to the action bar, 19 goes to the comment dialog, and any other id goes to the
    // director.
    switch (id) {
      case 11:
      case 16:
      case 20:
      case 30:
      case 31:
        return actionsController.createDialog(id);
      case 19:
        return comments.createCommentDialog();
      default:
        return playbackController.createDialog(id);
    }
  }

  @Override
  public final void onPageSelected(int page, AbstractWorkspace.SelectionMethod method) {
    // Only a tap hides the promo; the other selection methods leave it showing.
    if (method == AbstractWorkspace.SelectionMethod.TAP) {
      promoHelper.hide();
    }
  }
}
